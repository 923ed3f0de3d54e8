/*
 * Removes a device registration by posting a push id to the deleteDevice path, with the reply
 * handed to onEngineComplete 500 ms after onHandleComplete.
 */
package com.velranor.badianhou_android.net;

import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class DeleteDeviceEngine extends BaseEngine {

	private final String ACTION = "web/base/deleteDevice";

	/**
	 * Unlike the other engines here, this constructor passes no Context, so it relies on
	 * BaseEngine's no-argument constructor.
	 */
	protected DeleteDeviceEngine() {

	}

	@Override
	protected void onHandleComplete(final String result) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onEngineComplete(result);
			}
		}, 500);
	}

	public void execute(String pushId) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("number", pushId);

		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, params);
	}

	public abstract void onEngineComplete(String data);
}
