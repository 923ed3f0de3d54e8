package com.velranor.badianhou_android.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tutor's answers, parsed from the reply of web/tutor/getTutorAnswer:
 * {"result":{"total", "id", "data":[answer rows]}}.
 */
public class TutorAnswerModel {

	private List<Answer> answers;

	/**
	 * On a JSONException the trace is printed and answers stays null.
	 */
	public TutorAnswerModel(String result) {
		try {
			String data = new JSONObject(result).getJSONObject("result").getJSONArray("data").toString();
			answers = new Gson().fromJson(data, new TypeToken<List<Answer>>() {
			}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<Answer> getAnswers() {
		return answers;
	}
}
