/*
 * Requests the business list with an empty parameter map via BaseEngine's asynchronous POST and
 * delivers the raw response string to a subclass through onEngineComplete after a 500 ms delay.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class GetBusinessListEngine extends BaseEngine {
	private final String ACTION = "web/base/getBusinessList";

	protected GetBusinessListEngine(Context context) {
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
	 * Takes no arguments, but the class is abstract, so callers construct a concrete subclass
	 * before calling it.
	 */
	public void execute() {
		Map<String, String> params = new HashMap<String, String>();
		String url = AppConfig.SERVER_URL + ACTION;
		doAsynPostRequest(url, params);

	}

	public abstract void onEngineComplete(String result);
}
