/*
 * Posts a full name to the changeUserName path asynchronously and hands the reply to
 * onEngineComplete 500 ms after onHandleComplete.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class ChangeUserNameEngine extends BaseEngine {
	private final String ACTION = "web/useraccount/changeUserName";

	protected ChangeUserNameEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			// This task calls onEngineComplete directly, without dismissProgressDialog, unlike
			// ChangeNameEngine, which targets the same path.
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
	public void execute(String fullname
			) {
		Map<String, String> m = new HashMap<String, String>();
		// A null fullname is kept as a null map value, since HashMap allows it.
		m.put("fullname", fullname);
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, m);

	}

	/**
	 * 请求成功
	 * 
	 * 
	 */
	public abstract void onEngineComplete(String result);

}
