package com.velranor.badianhou_android.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comments on one answer, parsed from the reply of web/answer/getCommentList:
 * {"result":{"total", "data":[{commentId, answerId, content, createdTS, owner:{id, name,
 * avatarUrl, avatarHash, headline, empty}}]}}, oldest first.
 */
public class PingLunByAnIdModel {

	private List<PingLunContentModel> pingLunContentModels = new ArrayList<PingLunContentModel>();

	/**
	 * Every key read is required. On a JSONException the trace is printed and parsing stops; the
	 * list keeps the comments read so far (it is never null).
	 */
	public PingLunByAnIdModel(String result) {
		try {
			JSONObject resultjo = new JSONObject(result).getJSONObject("result");
			JSONArray datasja = resultjo.getJSONArray("data");
			for (int i = 0; i < datasja.length(); i++) {
				JSONObject commentjo = datasja.getJSONObject(i);
				PingLunContentModel comment = new PingLunContentModel();
				comment.setContent(commentjo.getString("content"));
				// Epoch milliseconds, kept as text; readers run Long.parseLong on it.
				comment.setCreatedTS(commentjo.getString("createdTS"));
				JSONObject ownerjo = commentjo.getJSONObject("owner");
				Owner owner = new Owner();
				owner.setId(ownerjo.getString("id"));
				owner.setName(ownerjo.getString("name"));
				owner.setAvatarUrl(ownerjo.getString("avatarUrl"));
				owner.setAvatarHash(ownerjo.getString("avatarHash"));
				owner.setHeadline(ownerjo.getString("headline"));
				owner.setEmpty(ownerjo.getString("empty"));
				comment.setOwner(owner);
				pingLunContentModels.add(comment);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the list itself; callers reverse it in place.
	 */
	public List<PingLunContentModel> getPingLunContentModels() {
		return pingLunContentModels;
	}
}
