/*
 * Submits registration details as six form fields to the user register action and hands the
 * server's reply to onEngineComplete 500 ms after onHandleComplete receives it.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class RegisterEngine extends BaseEngine {
	private final String ACTION = "web/user/register";

	protected RegisterEngine(Context context) {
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
	 * Each argument is stored under its own parameter name as the key. HashMap accepts null
	 * values, so a null argument is put into the map here rather than rejected.
	 */
	public void execute(String username, String password, String fullName, String countryCode, String phoneNumber, String code) {
		Map<String, String> request = new HashMap<>();
		request.put("username", username);
		request.put("password", password);
		request.put("fullName", fullName);
		request.put("countryCode", countryCode);
		request.put("phoneNumber", phoneNumber);
		request.put("code", code);		
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, request);
	}
}
