/*
 * Submits an answer: execute posts the question id and answer text to the commitAnswer path, and
 * the reply reaches the subclass's onEngineComplete 500 ms after onHandleComplete receives it.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class CommitAnswerEngine extends BaseEngine {

	private final String ACTION = "web/answer/commitAnswer";

	protected CommitAnswerEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		// A Handler built with no arguments uses the calling thread's Looper, so the delayed
		// callback runs on that same thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onEngineComplete(result);
			}
		}, 500);
	}

	public void execute(String questionid, String content) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("questionId", questionid);
		params.put("content", content);
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, params);
	}

	public abstract void onEngineComplete(String data);
}
