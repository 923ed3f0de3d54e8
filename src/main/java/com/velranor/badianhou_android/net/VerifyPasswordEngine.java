/*
 * Posts a phone number and a verification code to the user VerifyPassword action and passes the
 * reply string to onEngineComplete 500 ms after onHandleComplete receives it.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class VerifyPasswordEngine extends BaseEngine {
	private final String ACTION = "web/user/VerifyPassword";

	protected VerifyPasswordEngine(Context context) {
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
	public void execute(String phone, String verifyCode) {
		Map<String, String> request = new HashMap<>();
		request.put("phone", phone);
		request.put("verifyCode", verifyCode);
		// The values go in under the keys phone and verifyCode. The path keeps its capital V and
		// is appended directly to AppConfig.SERVER_URL.
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, request);
	}
}
