/*
 * Requests praise-answer data with a parameterless asynchronous POST to the answer action and
 * relays the raw reply to onEngineComplete through a Handler delayed by 500 ms.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class GetPraiseAnswerEngine extends BaseEngine {
	private final String ACTION = "web/answer/getPraiseAnswer";

	protected GetPraiseAnswerEngine(Context context) {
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

	public void execute() {
		Map<String, String> params = new HashMap<String, String>();
		String url = AppConfig.SERVER_URL + ACTION;
		doAsynPostRequest(url, params);

	}

	/**
	 * Each concrete subclass decides what to do with the response string.
	 */
	public abstract void onEngineComplete(String result);
}
