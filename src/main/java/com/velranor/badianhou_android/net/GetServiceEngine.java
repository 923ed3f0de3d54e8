/*
 * Loads service data by posting an empty parameter map to the operation action, then delivers the
 * unparsed response to onEngineComplete through a 500 ms delayed Runnable.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class GetServiceEngine extends BaseEngine {
	private final String ACTION = "web/operation/getService";

	protected GetServiceEngine(Context context) {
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

	public void execute() {
		Map<String, String> params = new HashMap<String, String>();
		String url = AppConfig.SERVER_URL + ACTION;
		// onEngineComplete never runs inside execute itself, because onHandleComplete always posts
		// it through a Handler.
		doAsynPostRequest(url, params);

	}

	public abstract void onEngineComplete(String result);
}
