/*
 * Posts an empty form to the tutor refreshInfo action and passes the reply to the subclass's
 * onEngineComplete 500 ms after onHandleComplete gets it. Subclasses implement onEngineComplete,
 * and callers start the request with execute.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class RefreshInfoEngine extends BaseEngine {
	private final String ACTION = "web/tutor/refreshInfo";

	protected RefreshInfoEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		//延迟500毫秒后回调结果
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				onEngineComplete(result);
			}
		}, 500L);
	}

	public abstract void onEngineComplete(String result);
	public void execute() {
		// No parameters are sent, but the empty map still goes through the same doAsynPostRequest
		// overload as the other form requests.
		Map<String, String> request = new HashMap<>();
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, request);
	}
}
