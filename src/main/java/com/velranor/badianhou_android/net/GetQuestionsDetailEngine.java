/*
 * Loads question details by posting a question id to the answer detail action via BaseEngine, then
 * forwards the reply to onEngineComplete after a half-second Handler delay.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class GetQuestionsDetailEngine extends BaseEngine {
	private final String ACTION = "web/answer/getDetail";

	protected GetQuestionsDetailEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		// postDelayed queues the Runnable on the Looper captured by the new Handler, so
		// onEngineComplete runs on the thread that owns that Looper.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				onEngineComplete(result);
			}
		}, 500);
	}

	public void execute(String questionId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("questionId", questionId);
		String url = AppConfig.SERVER_URL + ACTION;
		doAsynPostRequest(url, params);

	}

	public abstract void onEngineComplete(String result);
}
