/*
 * Posts a consultation id and a booking time id to the affirmTime path asynchronously; the raw
 * reply reaches onEngineComplete 500 ms after onHandleComplete, following dismissProgressDialog.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class AffirmTimeEngine extends BaseEngine {
	private final String ACTION = "web/subscribe/affirmTime";

	protected AffirmTimeEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		// The delayed Handler post defers the callback, so onEngineComplete runs on a later pass
		// of the Looper of the thread that called onHandleComplete, never inside that call.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				     dismissProgressDialog();
				onEngineComplete(result);
			}
		}, 500);
	}

	/**
	 * 执行请求
	 * 
	 * 
	 */
	public void execute(String consultationId, String bookingTimeId) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("consultationId", consultationId);
		m.put("bookingTimeId", bookingTimeId);
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, m);

	}

	/**
	 * 请求成功
	 * 
	 * 
	 */
	public abstract void onEngineComplete(String result);
}
