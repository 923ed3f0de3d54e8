/*
 * Posts an empty parameter map to the tutor action named in ACTION and delivers the server's reply
 * string to the subclass's onEngineComplete after a 500 ms delay.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class GetMyTolkListEngine extends BaseEngine {
	private final String ACTION = "web/tutor/getMyTolkList";

	protected GetMyTolkListEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		// The fixed 500 ms delay postpones every result by that amount, even when the request
		// returned quickly.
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
