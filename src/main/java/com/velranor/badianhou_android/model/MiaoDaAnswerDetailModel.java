/*
 * Parses a single answer response whose data sits under a top-level "result" object, storing the
 * answer fields and the nested Owner. It also keeps two UI-side flags, comment expansion and
 * favourite state, that the JSON does not supply. Parsing happens once in the constructor; a JSON
 * error is printed and swallowed, leaving the fields read so far in place.
 */
package com.velranor.badianhou_android.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MiaoDaAnswerDetailModel {
	private String answerId;
	private String content;
	private String ownerId;
	private String createdTS;
	/**
	 * Kept as text; getString turns a numeric JSON value into its string form.
	 */
	private String totalRanks;// 点赞数
	private String totalComments;// 评论数
	private String published;// 状态
	/**
	 * Local UI state; no like flag is kept in this class.
	 */
	private boolean plisopen = false;// 是否展开了评论
	/**
	 * Has no initializer and starts false; it is changed only through setIsshouc.
	 */
	private boolean isshouc;// 是否收藏
	private Owner owner;

	public boolean isPlisopen() {
		return plisopen;
	}

	public void setPlisopen(boolean plisopen) {
		this.plisopen = plisopen;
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
	 * Expects the whole response, not just the answer object, because it unwraps "result" first.
	 */
	public MiaoDaAnswerDetailModel(String result) {
		try {
			// A missing "result" throws at once, so every field stays null.
			JSONObject resultjo = new JSONObject(result).getJSONObject("result");
			answerId = resultjo.getString("answerId");
			content = resultjo.getString("content");
			ownerId = resultjo.getString("ownerId");
			createdTS = resultjo.getString("createdTS");
			totalRanks = resultjo.getString("totalRanks");
			totalComments = resultjo.getString("totalComments");
			published = resultjo.getString("published");
			// Throws if "owner" is absent, leaving owner null even though the other answer fields
			// were already read.
			JSONObject ownerjo = resultjo.getJSONObject("owner");
			if (ownerjo != null) {
				owner = new Owner();
				owner.setId(ownerjo.getString("id"));
				owner.setName(ownerjo.getString("name"));
				owner.setAvatarUrl(ownerjo.getString("avatarUrl"));
				owner.setAvatarHash(ownerjo.getString("avatarHash"));
				owner.setHeadline(ownerjo.getString("headline"));
				owner.setEmpty(ownerjo.getString("empty"));
			}
		} catch (JSONException e) {
			// The error is only printed; callers must check fields such as owner for null.
			e.printStackTrace();
		}
	}
}
