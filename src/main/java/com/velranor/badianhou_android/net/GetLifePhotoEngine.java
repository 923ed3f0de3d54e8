/*
 * Loads life-photo data from the resume action via an asynchronous POST with no parameters, then
 * posts a delayed Runnable so onEngineComplete receives the response 500 ms later.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class GetLifePhotoEngine extends BaseEngine {
	private final String ACTION = "web/resume/getLifePhoto";

	protected GetLifePhotoEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		// The anonymous Runnable reads result from the enclosing method, which is why that
		// parameter is declared final.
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
