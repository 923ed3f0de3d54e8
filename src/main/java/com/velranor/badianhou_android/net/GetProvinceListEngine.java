/*
 * Fetches the province list with an asynchronous GET to a fixed external address, sending the
 * country code as a parameter, and relays the reply to onEngineComplete after 500 ms.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class GetProvinceListEngine extends BaseEngine {
	private String TAG = "GetProvinceListEngine";
	private final String URL = "http://www.service-host.example/api/location/cn/provinces";

	protected GetProvinceListEngine(Context context) {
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

	public void execute(String countryCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("countryCode", countryCode);
		// Unlike the server requests, this one uses doAsynGetRequest and does not prefix
		// AppConfig.SERVER_URL.
		doAsynGetRequest(URL, params);
		Log.d(TAG, "url=" + countryCode);
	}

	public abstract void onEngineComplete(String result);
}
