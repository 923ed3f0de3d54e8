/*
 * Posts a text message, with the fields consultationId and data, to the subscribe sendText action
 * and then passes the server's reply to onEngineComplete 500 ms after onHandleComplete receives
 * it.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class SendTextEngine extends BaseEngine {
	private final String ACTION = "web/subscribe/sendText";

	protected SendTextEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		//延迟500毫秒后回调结果
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				onEngineComplete(result);
			}
		}, 500L);
	}

	public abstract void onEngineComplete(String result);
	public void execute(String consultationId, String data) {
		Map<String, String> request = new HashMap<>();
		request.put("consultationId", consultationId);
		request.put("data", data);
		// The URL is AppConfig.SERVER_URL joined directly to the path, so any slash between them
		// has to come from SERVER_URL.
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, request);
	}
}
