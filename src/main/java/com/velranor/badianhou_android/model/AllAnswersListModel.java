/*
 * Parses a JSON response whose "result" object holds a total, an id and a "data" array of answers,
 * and turns each array entry into an AnswerDetailModel with its nested Owner and Replier. All
 * parsing happens once, in the constructor; the getters and setters then only read and replace the
 * stored fields. A parse error is printed and swallowed, so callers get an object that may be only
 * partly filled and must check for null fields.
 */
package com.velranor.badianhou_android.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllAnswersListModel {

	/**
	 * Kept as the JSON text; getString also turns a numeric value into its text form, so no number
	 * parsing happens here.
	 */
	private String total;
	private String id;
	/**
	 * Stays null if parsing fails before the list is created, for example when "result" or "data"
	 * is missing.
	 */
	private List<AnswerDetailModel> answerDetailModels;

	public AllAnswersListModel(String result) {
		try {
			// The payload is wrapped: the fields sit under a top-level "result" key, not at the
			// root.
			JSONObject resultjo = new JSONObject(result).getJSONObject("result");
			total = resultjo.getString("total");
			id = resultjo.getString("id");
			JSONArray datasja = resultjo.getJSONArray("data");
			// Created only after "total", "id" and "data" have been read, so any one of them
			// failing leaves this list null.
			answerDetailModels = new ArrayList<AnswerDetailModel>();
			// Entries are appended in array order; an empty "data" array gives an empty list, not
			// null.
			for (int i = 0; i < datasja.length(); i++) {
				AnswerDetailModel answerDetailModel = new AnswerDetailModel();
				answerDetailModel.setQuestionId(datasja.getJSONObject(i).getString("questionId"));
				answerDetailModel.setTitle(datasja.getJSONObject(i).getString("title"));
				answerDetailModel.setAnswerId(datasja.getJSONObject(i).getString("answerId"));
				answerDetailModel.setAnswerContent(datasja.getJSONObject(i).getString("answerContent"));
				answerDetailModel.setAnswerCreatedTS(datasja.getJSONObject(i).getString("answerCreatedTS"));
				answerDetailModel.setCreatedTS(datasja.getJSONObject(i).getString("createdTS"));
				answerDetailModel.setTotalComments(datasja.getJSONObject(i).getString("totalComments"));
				answerDetailModel.setTotalRanks(datasja.getJSONObject(i).getString("totalRanks"));
				answerDetailModel.setOwnerId(datasja.getJSONObject(i).getString("ownerId"));
				// getJSONObject throws if "owner" is missing or not an object. With three entries
				// where the second lacks it, the list ends up holding only the first entry.
				JSONObject owerjo = datasja.getJSONObject(i).getJSONObject("owner");
				Owner owner = new Owner();
				owner.setId(owerjo.getString("id"));
				owner.setName(owerjo.getString("name"));
				owner.setAvatarUrl(owerjo.getString("avatarUrl"));
				owner.setAvatarHash(owerjo.getString("avatarHash"));
				owner.setHeadline(owerjo.getString("headline"));
				owner.setEmpty(owerjo.getString("empty"));
				answerDetailModel.setOwner(owner);
				// "replier" is required in the same way as "owner"; the entry is added only after
				// both nested objects have been read.
				JSONObject replierjo = datasja.getJSONObject(i).getJSONObject("replier");
				Replier replier = new Replier();
				replier.setId(replierjo.getString("id"));
				replier.setName(replierjo.getString("name"));
				replier.setAvatarUrl(replierjo.getString("avatarUrl"));
				replier.setAvatarHash(replierjo.getString("avatarHash"));
				replier.setHeadline(replierjo.getString("headline"));
				replier.setEmpty(replierjo.getString("empty"));
				answerDetailModel.setReplier(replier);
				answerDetailModels.add(answerDetailModel);
			}

		} catch (JSONException e) {
			// Swallows the failure, keeping whatever fields were assigned before the bad key.
			e.printStackTrace();
		}
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<AnswerDetailModel> getAnswerDetailModels() {
		return answerDetailModels;
	}

	public void setAnswerDetailModels(List<AnswerDetailModel> answerDetailModels) {
		this.answerDetailModels = answerDetailModels;
	}

}
