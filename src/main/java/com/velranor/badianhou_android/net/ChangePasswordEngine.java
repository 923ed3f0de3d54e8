/*
 * Posts a new password together with a reset code to the changePassword path asynchronously and
 * passes the reply to onEngineComplete after a 500 ms delay.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class ChangePasswordEngine extends BaseEngine {
	private final String ACTION = "web/user/changePassword";

	protected ChangePasswordEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			// This delayed task does not call dismissProgressDialog before handing over the
			// result.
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
	public void execute(String newPassword,String resetCode) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("newPassword", newPassword);
		m.put("resetCode", resetCode);
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, m);

	}

	/**
	 * 请求成功
	 * 
	 * 
	 */
	public abstract void onEngineComplete(String result);

}
