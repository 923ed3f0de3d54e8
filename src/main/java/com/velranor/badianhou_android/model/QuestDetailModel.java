package com.velranor.badianhou_android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One question, parsed from the reply of web/answer/getQuestionById: {"result":{questionId,
 * title, content, anonymous, tags:[...], createdTS, ownerId, owner:{...}, topicCode,
 * advisorId}}.
 */
public class QuestDetailModel {

	private String title;
	private String content;
	/** "true" or "false". */
	private String anonymous;
	/** The tags as JSON-array text, e.g. ["a","b"]. */
	private String tags;
	/** Epoch milliseconds as text. */
	private String createdTS;
	private Owner owner;

	/**
	 * Every key read is required. On a JSONException the trace is printed and parsing stops;
	 * fields read before it keep their values and later ones stay null.
	 */
	public QuestDetailModel(String result) {
		try {
			JSONObject resultjo = new JSONObject(result).getJSONObject("result");
			title = resultjo.getString("title");
			content = resultjo.getString("content");
			anonymous = resultjo.getString("anonymous");
			// getString gives an array's JSON text.
			tags = resultjo.getString("tags");
			createdTS = resultjo.getString("createdTS");
			JSONObject ownerjo = resultjo.getJSONObject("owner");
			owner = new Owner();
			owner.setId(ownerjo.getString("id"));
			owner.setName(ownerjo.getString("name"));
			owner.setAvatarUrl(ownerjo.getString("avatarUrl"));
			owner.setAvatarHash(ownerjo.getString("avatarHash"));
			owner.setHeadline(ownerjo.getString("headline"));
			owner.setEmpty(ownerjo.getString("empty"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAnonymous() {
		return anonymous;
	}

	public String getTags() {
		return tags;
	}

	public String getCreatedTS() {
		return createdTS;
	}

	public Owner getOwner() {
		return owner;
	}
}
