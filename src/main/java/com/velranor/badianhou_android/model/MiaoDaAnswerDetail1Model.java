/*
 * Parses one answer from a JSON object whose fields sit at the root, storing its id, content,
 * owner id, timestamp, like and comment counts, status and the nested Owner. It also keeps three
 * UI-side flags that the JSON does not supply: whether the user liked it, whether comments are
 * expanded and whether it is favourited. Parsing happens once in the constructor; a JSON error is
 * printed and leaves the object partly filled.
 */
package com.velranor.badianhou_android.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MiaoDaAnswerDetail1Model {
	private String answerId;
	private String content;
	private String ownerId;
	private String createdTS;
	private String totalRanks;// 点赞数
	private String totalComments;// 评论数
	private String published;// 状态
	/**
	 * Set only locally through the setter; the constructor never reads it from JSON.
	 */
	private boolean tempisgood = false;// 是否点了赞
	/**
	 * Starts false on every new instance, so the comments begin collapsed.
	 */
	private boolean plisopen = false;// 是否展开了评论
	/**
	 * Has no initializer, so it takes Java's default of false.
	 */
	private boolean isshouc;// 是否收藏
	private Owner owner;

	public boolean isPlisopen() {
		return plisopen;
	}

	public void setPlisopen(boolean plisopen) {
		this.plisopen = plisopen;
	}

	public boolean isTempisgood() {
		return tempisgood;
	}

	public void setTempisgood(boolean tempisgood) {
		this.tempisgood = tempisgood;
	}

	public boolean isIsshouc() {
		return isshouc;
	}

	public void setIsshouc(boolean isshouc) {
		this.isshouc = isshouc;
	}

	public String getAnswerId() {
		return answerId;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}

	public String getTotalRanks() {
		return totalRanks;
	}

	public void setTotalRanks(String totalRanks) {
		this.totalRanks = totalRanks;
	}

	public String getTotalComments() {
		return totalComments;
	}

	public void setTotalComments(String totalComments) {
		this.totalComments = totalComments;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getPublished() {
		return published;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	public String getCreatedTS() {
		return createdTS;
	}

	public void setCreatedTS(String createdTS) {
		this.createdTS = createdTS;
	}

	public Owner getOwner() {
		return owner;
	}

	public void setOwner(Owner owner) {
		this.owner = owner;
	}

	/**
	 * Reads the fields straight from the root object, with no "result" wrapper, so it accepts a
	 * single array entry rather than a whole response.
	 */
	public MiaoDaAnswerDetail1Model(String result) {
		try {
			// Invalid JSON throws here, before any field is set, leaving every string field null.
			JSONObject jo = new JSONObject(result);
			answerId = jo.getString("answerId");
			content = jo.getString("content");
			ownerId = jo.getString("ownerId");
			createdTS = jo.getString("createdTS");
			totalRanks = jo.getString("totalRanks");
			totalComments = jo.getString("totalComments");
			published = jo.getString("published");
			// getJSONObject throws when "owner" is missing or not an object, so reaching the next
			// line means an object was found.
			JSONObject ownerjo = jo.getJSONObject("owner");
			if (ownerjo != null) {
				owner = new Owner();
				owner.setId(ownerjo.getString("id"));
				owner.setName(ownerjo.getString("name"));
				owner.setAvatarUrl(ownerjo.getString("avatarUrl"));
				owner.setAvatarHash(ownerjo.getString("avatarHash"));
				owner.setHeadline(ownerjo.getString("headline"));
				// Each Owner key is required; a missing "empty" leaves owner set, but with the
				// later fields still unset.
				owner.setEmpty(ownerjo.getString("empty"));
			}
		} catch (JSONException e) {
			// Fields read before the failure keep their values and later ones stay null.
			e.printStackTrace();
		}
	}
}
