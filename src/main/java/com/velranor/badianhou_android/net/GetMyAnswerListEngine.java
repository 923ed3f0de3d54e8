/*
 * Requests the user's answer list by posting sid, p_size and status to the answer action, and
 * passes the raw response on to onEngineComplete half a second after BaseEngine calls
 * onHandleComplete.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class GetMyAnswerListEngine extends BaseEngine {
	private final String ACTION = "web/answer/getMyAnswerList";

	protected GetMyAnswerListEngine(Context context) {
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

	/**
	 * Argument order matters, because the three Strings map by position to "sid", "p_size" and
	 * "status", so swapped arguments send values under the wrong keys.
	 */
	public void execute(String sid,String p_size,String status) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		params.put("p_size", p_size);
		params.put("status", status);
		String url = AppConfig.SERVER_URL + ACTION;
		doAsynPostRequest(url, params);

	}

	public abstract void onEngineComplete(String result);
}
