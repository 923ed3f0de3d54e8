/*
 * Posts a new avatar URL to the changeHead path asynchronously and returns the raw reply to
 * onEngineComplete, 500 ms after onHandleComplete and after dismissProgressDialog.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class ChangeHeadEngine extends BaseEngine {
	private final String ACTION = "web/resume/changeHead";

	protected ChangeHeadEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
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
	public void execute(final String avatarUrl) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("avatarUrl", avatarUrl);
		// The endpoint path is appended to AppConfig.SERVER_URL by plain concatenation, with no
		// separator inserted between them.
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, m);

	}

	/**
	 * 请求成功
	 * 
	 * 
	 */
	public abstract void onEngineComplete(String result);

}
