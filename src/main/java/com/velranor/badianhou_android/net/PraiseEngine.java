/*
 * Sends an answer id as the form field answerId to the praise action, then passes the server's
 * reply string unchanged to the subclass's onEngineComplete 500 ms after onHandleComplete receives
 * it.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class PraiseEngine extends BaseEngine {
	private final String ACTION = "web/answer/getPraise";

	protected PraiseEngine(Context context) {
		super(context);
	}

	/**
	 * The no-argument Handler uses the Looper of the thread that calls this method, so the
	 * callback later runs on that same thread.
	 */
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
	public void execute(String answerId) {
		Map<String, String> request = new HashMap<>();
		request.put("answerId", answerId);
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, request);
	}
}
