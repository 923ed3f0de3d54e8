/*
 * Posts a consultation id and a start value to the subscribe message action, then hands the
 * response string to the subclass's onEngineComplete after a 500 ms delay on the calling thread's
 * Looper.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class GetMessageEngine extends BaseEngine {
	private final String ACTION = "web/subscribe/getMessage";

	protected GetMessageEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				onEngineComplete(result);
			}
		}, 500);
	}

	/**
	 * Both arguments go into the map under "consultationId" and "startts", and their format is
	 * left to the caller and the server.
	 */
	public void execute(String consultationId,String startts) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("consultationId", consultationId);
		params.put("startts", startts);
		String url = AppConfig.SERVER_URL + ACTION;
		doAsynPostRequest(url, params);

	}

	public abstract void onEngineComplete(String result);
}
