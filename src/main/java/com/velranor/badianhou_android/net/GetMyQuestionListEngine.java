/*
 * Fetches the user's question list by posting sid, p_size and status to the answer action, and the
 * response reaches onEngineComplete 500 ms after onHandleComplete runs, on that thread's Looper.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class GetMyQuestionListEngine extends BaseEngine {
	private final String ACTION = "web/answer/getMyQuestionList";

	protected GetMyQuestionListEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				onEngineComplete(result);
			}
		}, 500);
	}

	/**
	 * Uses the same three keys as GetMyAnswerListEngine, and only the action path differs between
	 * the two requests.
	 */
	public void execute(String sid,String p_size,String status) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		params.put("p_size", p_size);
		params.put("status", status);
		String url = AppConfig.SERVER_URL + ACTION;
		doAsynPostRequest(url, params);

	}

	public abstract void onEngineComplete(String result);
}
