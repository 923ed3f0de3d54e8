/*
 * Posts a device number to the base userDevice action with a fixed platform type and passes the
 * reply to onEngineComplete 500 ms after onHandleComplete receives it.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class UserDeviceEngine extends BaseEngine {
	private final String ACTION = "web/base/userDevice";

	protected UserDeviceEngine(Context context) {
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
	public void execute(String number) {
		Map<String, String> request = new HashMap<>();
		request.put("number", number);
		// type is always the literal "Android", so the server receives the same platform value on
		// every call, whatever the input.
		request.put("type", "Android");
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, request);
	}
}
