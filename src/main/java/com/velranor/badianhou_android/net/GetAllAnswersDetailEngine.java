/*
 * Fetches detail for a question by id from the getDetail path and delivers the raw reply to
 * onEngineComplete 500 ms after onHandleComplete receives it.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class GetAllAnswersDetailEngine extends BaseEngine {

	private final String ACTION = "web/answer/getDetail";

	protected GetAllAnswersDetailEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		// Each completion creates its own Handler, so overlapping requests each get a separate
		// delayed callback.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onEngineComplete(result);
			}
		}, 500);
	}

	public void execute(String questionId) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("questionId", questionId);
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, params);
	}

	public abstract void onEngineComplete(String data);
}
