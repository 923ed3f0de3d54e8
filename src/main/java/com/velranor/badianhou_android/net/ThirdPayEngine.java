/*
 * Sends a consultation id to the subscribe thirdPay action and passes the server's reply string to
 * the subclass's onEngineComplete 500 ms after onHandleComplete receives it.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class ThirdPayEngine extends BaseEngine {
	private final String ACTION = "web/subscribe/thirdPay";

	protected ThirdPayEngine(Context context) {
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
	/**
	 * consultationId is the only field sent. The map is built fresh on each call, so repeated
	 * calls share no request state.
	 */
	public void execute(String consultationId) {
		Map<String, String> request = new HashMap<>();
		request.put("consultationId", consultationId);
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, request);
	}
}
