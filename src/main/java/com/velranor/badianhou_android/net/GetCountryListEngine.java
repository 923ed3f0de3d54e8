/*
 * Fetches the country list by posting an empty parameter map to the server and relays the response
 * string, unparsed, to the subclass's onEngineComplete after a half-second delay.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class GetCountryListEngine extends BaseEngine {
	private final String ACTION = "web/base/getCountryList";

	protected GetCountryListEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		// Handler() needs a Looper on the thread that calls onHandleComplete, and Android throws
		// at construction when that thread has none.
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
		doAsynPostRequest(url, params);

	}

	public abstract void onEngineComplete(String result);
}
