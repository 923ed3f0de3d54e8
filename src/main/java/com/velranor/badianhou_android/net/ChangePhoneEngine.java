/*
 * Posts a country code, phone number and code to the changPhone path asynchronously; the reply
 * reaches onEngineComplete 500 ms after onHandleComplete, with no dismissProgressDialog call
 * first.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class ChangePhoneEngine extends BaseEngine {
	private final String ACTION = "web/useraccount/changPhone";

	protected ChangePhoneEngine(Context context) {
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
	 *            手机号
	 * 
	 */
	public void execute(String countryCode, String phoneNumber, String code) {
		// Three separate fields are sent; the country code is not joined to the phone number here.
		Map<String, String> m = new HashMap<String, String>();
		m.put("countryCode", countryCode);
		m.put("phoneNumber", phoneNumber);
		m.put("code", code);
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, m);

	}

	/**
	 * 请求成功
	 * 
	 * 
	 */
	public abstract void onEngineComplete(String result);

}
