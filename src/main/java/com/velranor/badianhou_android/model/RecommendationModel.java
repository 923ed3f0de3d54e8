package com.velranor.badianhou_android.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recommended tutor services, parsed from the reply of web/tutor/getTolkRecommend:
 * {"result":{"total", "data":[{advisorId, profile:{fullname, avatarUrl, headline, ...},
 * reviewSummary:{totalNumber, level}, service:{name, description, tags:[...], ...}}]}}, best
 * match first.
 */
public class RecommendationModel {

	private List<RecommendationItem> recommendationItems;

	/**
	 * Every key read is required. On a JSONException the trace is printed and parsing stops: the
	 * list stays null if the failure comes before it, and keeps the items read so far otherwise.
	 */
	public RecommendationModel(String result) {
		try {
			JSONObject resultjo = new JSONObject(result).getJSONObject("result");
			JSONArray datasja = resultjo.getJSONArray("data");
			recommendationItems = new ArrayList<RecommendationItem>();
			for (int i = 0; i < datasja.length(); i++) {
				JSONObject itemjo = datasja.getJSONObject(i);
				RecommendationItem item = new RecommendationItem();
				JSONObject profilejo = itemjo.getJSONObject("profile");
				BasicProfile profile = new BasicProfile();
				profile.setFullname(profilejo.getString("fullname"));
				profile.setAvatarUrl(profilejo.getString("avatarUrl"));
				profile.setHeadline(profilejo.getString("headline"));
				item.setProfile(profile);
				JSONObject reviewSummaryjo = itemjo.getJSONObject("reviewSummary");
				RecommendationItem.ReviewSummary reviewSummary = new RecommendationItem.ReviewSummary();
				reviewSummary.setTotalNumber(reviewSummaryjo.getString("totalNumber"));
				reviewSummary.setLevel(reviewSummaryjo.getString("level"));
				item.setReviewSummary(reviewSummary);
				JSONObject servicejo = itemjo.getJSONObject("service");
				TutoringService service = new TutoringService();
				service.setName(servicejo.getString("name"));
				service.setDescription(servicejo.getString("description"));
				// Never null: an empty array gives an empty String[].
				JSONArray tagsja = servicejo.getJSONArray("tags");
				String[] tags = new String[tagsja.length()];
				for (int j = 0; j < tagsja.length(); j++) {
					tags[j] = tagsja.getString(j);
				}
				service.setTags(tags);
				item.setService(service);
				recommendationItems.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<RecommendationItem> getRecommendationItems() {
		return recommendationItems;
	}
}
