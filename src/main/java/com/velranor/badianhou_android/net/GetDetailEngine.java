/*
 * Posts a consultation id to the subscribe detail action and passes the raw response to
 * onEngineComplete, which each concrete subclass implements, 500 ms after the request completes.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class GetDetailEngine extends BaseEngine {
	private final String ACTION = "web/subscribe/getDetail";

	protected GetDetailEngine(Context context) {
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
	 * The id is sent as given under the key "consultationId", with no check here for null or empty
	 * values.
	 */
	public void execute(String consultationId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("consultationId", consultationId);
		String url = AppConfig.SERVER_URL + ACTION;
		doAsynPostRequest(url, params);

	}

	public abstract void onEngineComplete(String result);
}
