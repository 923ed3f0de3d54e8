/*
 * Posts a phone number and a code to the changePasswordCode path asynchronously; the raw reply
 * goes to onEngineComplete 500 ms after onHandleComplete, once dismissProgressDialog has run.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class ChangePasswordCodeEngine extends BaseEngine {
	private final String ACTION = "web/user/changePasswordCode";

	protected ChangePasswordCodeEngine(Context context) {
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
	 *            手机号
	 * 
	 */
	public void execute(String phoneNumber, String code) {
		// Both values are forwarded as given; no format check on the number or the code is made
		// here.
		Map<String, String> m = new HashMap<String, String>();
		m.put("phoneNumber", phoneNumber);
		m.put("code", code);
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, m);

	}

	/**
	 * 请求成功
	 * 
	 * 
	 */
	public abstract void onEngineComplete(String result);

}
