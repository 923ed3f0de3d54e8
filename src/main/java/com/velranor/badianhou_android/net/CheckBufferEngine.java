/*
 * Posts a checkBuffer value and a flag to the base checkBuffer path asynchronously; the reply goes
 * to onEngineComplete 500 ms after onHandleComplete.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class CheckBufferEngine extends BaseEngine {
	private final String ACTION = "web/base/checkBuffer";

	protected CheckBufferEngine(Context context) {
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
	public void execute(String checkBuffer, Boolean flag) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("checkBuffer", checkBuffer);
		// flag is a boxed Boolean, so a null argument throws NullPointerException when unboxed
		// here; otherwise it is sent as "true" or "false".
		m.put("flag", flag ? "true" : "false");
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, m);

	}

	/**
	 * 请求成功
	 * 
	 * 
	 */
	public abstract void onEngineComplete(String result);

}
