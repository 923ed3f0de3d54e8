/*
 * Posts a new question with its title, body, anonymity flag, topic code, tags and advisor id, then
 * hands the server reply to onEngineComplete 500 ms after onHandleComplete gets it.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class CommitQuestionEngine extends BaseEngine {

	private final String ACTION = "web/answer/commitQuestion";

	protected CommitQuestionEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onEngineComplete(result);
			}
		}, 500);
	}

	/**
	 * Every value travels as a string under a key named like its parameter, so anonymous and tags
	 * must already be text in the form the server expects.
	 */
	public void execute(String title, String content, String anonymous,
			String topicCode, String tags, String advisorId) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("title", title);
		params.put("content", content);
		params.put("anonymous", anonymous);
		params.put("topicCode", topicCode);
		params.put("tags", tags);
		params.put("advisorId", advisorId);
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, params);
	}

	public abstract void onEngineComplete(String data);
}
