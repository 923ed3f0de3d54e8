/*
 * Posts a time zone id to the changeUserTime path asynchronously and relays the reply to
 * onEngineComplete 500 ms after onHandleComplete.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class ChangeUserTimeEngine extends BaseEngine {
	private final String ACTION = "web/useraccount/changeUserTime";

	protected ChangeUserTimeEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				onEngineComplete(result);

			}
		}, 500);
	}

	/**
	 * 执行请求
	 * 
	 * 
	 */
	public void execute(final String TimeZoneId) {
		Map<String, String> m = new HashMap<String, String>();
		// The parameter is named TimeZoneId but sent under the lowercase key timezoneId, the same
		// key ChangeTimeEngine uses.
		m.put("timezoneId", TimeZoneId);
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, m);

	}

	/**
	 * 请求成功
	 * 
	 * 
	 */
	public abstract void onEngineComplete(String result);

}
