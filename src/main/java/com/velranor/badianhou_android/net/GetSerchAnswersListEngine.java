/*
 * Searches questions by posting sid and a search key to the searchQuestion action, and returns the
 * raw reply to the subclass's onEngineComplete after a 500 ms delay.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class GetSerchAnswersListEngine extends BaseEngine {
	private final String ACTION = "web/answer/searchQuestion";

	protected GetSerchAnswersListEngine(Context context) {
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

	public void execute(String sid, String key) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		// The key argument is sent under the name "q", not "key", so the server receives the
		// search text as q.
		params.put("q", key);
		String url = AppConfig.SERVER_URL + ACTION;
		doAsynPostRequest(url, params);

	}

	public abstract void onEngineComplete(String result);
}
