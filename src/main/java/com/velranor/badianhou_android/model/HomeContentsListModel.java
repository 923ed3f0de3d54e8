/*
 * Turns a JSON array of home content entries into a list of HomeContentModel objects, one per
 * entry and in the same order. Parsing happens only in the constructor, and errors are printed and
 * swallowed, so the list may be incomplete or null.
 */
package com.velranor.badianhou_android.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeContentsListModel {
	/**
	 * Null if the input is not a valid JSON array; otherwise it holds the entries parsed before
	 * any failure.
	 */
	private List<HomeContentModel> homeContentModels;

	public HomeContentsListModel(String result) {
		try {
			// Unlike the other list models here, the response root is the array itself and has no
			// "result" wrapper.
			JSONArray hcja = new JSONArray(result);
			homeContentModels = new ArrayList<HomeContentModel>();
			// Every key is required; an entry missing any one of them stops the loop, so with five
			// entries and the third bad, only the first two are kept.
			for (int i = 0; i < hcja.length(); i++) {
				HomeContentModel homeContentModel = new HomeContentModel();
				homeContentModel.setTitle(hcja.getJSONObject(i).getString("title"));
				homeContentModel.setField_ad_advisor_headline(hcja.getJSONObject(i).getString(
						"field_ad_advisor_headline"));
				homeContentModel.setField_ad_advisor_id(hcja.getJSONObject(i).getString("field_ad_advisor_id"));
				homeContentModel.setField_ad_advisor_name(hcja.getJSONObject(i).getString("field_ad_advisor_name"));
				homeContentModel.setField_ad_advisor_topic(hcja.getJSONObject(i).getString("field_ad_advisor_topic"));
				homeContentModel.setField_ad_image_url(hcja.getJSONObject(i).getString("field_ad_image_url"));
				homeContentModel.setField_ad_type(hcja.getJSONObject(i).getString("field_ad_type"));
				homeContentModel.setField_ad_url(hcja.getJSONObject(i).getString("field_ad_url"));
				homeContentModels.add(homeContentModel);
			}
		} catch (JSONException e) {
			// The exception is only printed, so callers do not learn that parsing failed.
			e.printStackTrace();
		}
	}

	public List<HomeContentModel> getHomeContentModels() {
		return homeContentModels;
	}

	public void setHomeContentModels(List<HomeContentModel> homeContentModels) {
		this.homeContentModels = homeContentModels;
	}
}
