/*
 * Retrieves education data from the resume action with a parameterless asynchronous POST, then
 * defers the response to onEngineComplete by 500 ms on the thread that received it.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class GetEducationEngine extends BaseEngine {
	private final String ACTION = "web/resume/getEducation";

	protected GetEducationEngine(Context context) {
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
		doAsynPostRequest(url, params);

	}

	/**
	 * Subclasses receive the response exactly as BaseEngine passed it to onHandleComplete, with no
	 * parsing in this class.
	 */
	public abstract void onEngineComplete(String result);
}
