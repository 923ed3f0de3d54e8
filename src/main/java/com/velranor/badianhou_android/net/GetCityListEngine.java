/*
 * Sends a country code and a province code to the server's list action by asynchronous POST, and
 * the reply reaches the subclass's onEngineComplete 500 ms after BaseEngine calls
 * onHandleComplete.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class GetCityListEngine extends BaseEngine {
	private final String ACTION = "web/base/getCountryList";

	protected GetCityListEngine(Context context) {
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

	public void execute(String countryCode, String provinceCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("countryCode", countryCode);
		params.put("provinceCode", provinceCode);
		// ACTION is appended to SERVER_URL with no separator added here, so SERVER_URL supplies
		// any slash between the base and the path.
		String url = AppConfig.SERVER_URL + ACTION;
		doAsynPostRequest(url, params);

	}

	public abstract void onEngineComplete(String result);
}
