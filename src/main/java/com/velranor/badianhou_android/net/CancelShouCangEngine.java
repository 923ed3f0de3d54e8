/*
 * Posts one answer id to the removeAnswer path asynchronously; the reply is handed to
 * onEngineComplete 500 ms after onHandleComplete, once dismissProgressDialog has run.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class CancelShouCangEngine extends BaseEngine {
	private final String ACTION = "web/answer/removeAnswer";

	protected CancelShouCangEngine(Context context) {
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
	public void execute(String answerId) {
		Map<String, String> m = new HashMap<String, String>();
		// A null answerId is still stored, since HashMap permits null values; how it is then sent
		// depends on doAsynPostRequest.
		m.put("answerId", answerId);
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, m);

	}

	/**
	 * 请求成功
	 * 
	 * 
	 */
	public abstract void onEngineComplete(String result);

}
