/*
 * Sends a POST with no form fields to the afterCreateResume path and relays the reply to
 * onEngineComplete 500 ms later, after dismissProgressDialog.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class AfterCreateResumeEngine extends BaseEngine {
	private final String ACTION = "web/resume/afterCreateResume";

	protected AfterCreateResumeEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
			     dismissProgressDialog();
				onEngineComplete(result);
			}
		}, 500);
	}

	/**
	 * 执行请求
	 * 
	 * 
	 */
	public void execute() {
		// The map stays empty; execute takes no arguments, so every call posts the same empty
		// parameter set.
		Map<String, String> m = new HashMap<String, String>();
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, m);

	}

	/**
	 * 请求成功
	 * 
	 * 
	 */
	public abstract void onEngineComplete(String result);

}
