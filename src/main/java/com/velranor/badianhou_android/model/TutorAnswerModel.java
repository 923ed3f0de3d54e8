package com.velranor.badianhou_android.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tutor's answers, parsed from the reply of web/tutor/getTutorAnswer:
 * {"result":{"total", "id", "data":[{questionId, title, answerId, answerContent, answerCreatedTS,
 * totalRanks, totalComments, ...}]}}.
 */
public class TutorAnswerModel {

	private List<Answer> answers;

	/**
	 * Every key read is required. On a JSONException the trace is printed and parsing stops:
	 * answers stays null if the failure comes before the list, and keeps the entries read so far
	 * otherwise.
	 */
	public TutorAnswerModel(String result) {
		try {
			JSONObject resultjo = new JSONObject(result).getJSONObject("result");
			JSONArray datasja = resultjo.getJSONArray("data");
			answers = new ArrayList<Answer>();
			for (int i = 0; i < datasja.length(); i++) {
				JSONObject answerjo = datasja.getJSONObject(i);
				Answer answer = new Answer();
				answer.setQuestionId(answerjo.getString("questionId"));
				answer.setTitle(answerjo.getString("title"));
				answer.setAnswerId(answerjo.getString("answerId"));
				answer.setAnswerContent(answerjo.getString("answerContent"));
				answer.setAnswerCreatedTS(answerjo.getString("answerCreatedTS"));
				answer.setTotalRanks(answerjo.getString("totalRanks"));
				answer.setTotalComments(answerjo.getString("totalComments"));
				answers.add(answer);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<Answer> getAnswers() {
		return answers;
	}
}
