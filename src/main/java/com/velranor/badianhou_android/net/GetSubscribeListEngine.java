/*
 * Requests the subscribe list by posting status and type values to the subscribe action, and
 * forwards the response string to onEngineComplete 500 ms after BaseEngine calls onHandleComplete.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class GetSubscribeListEngine extends BaseEngine {
	private final String ACTION = "web/subscribe/getSubscribeList";

	protected GetSubscribeListEngine(Context context) {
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
	 * Both values are Strings sent under "status" and "type", so a caller holding numeric codes
	 * converts them first.
	 */
	public void execute(String status, String type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("status", status);
		params.put("type", type);
		String url = AppConfig.SERVER_URL + ACTION;
		doAsynPostRequest(url, params);

	}

	public abstract void onEngineComplete(String result);
}
