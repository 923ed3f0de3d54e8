/*
 * Fetches the answers tied to one tutor from the getTutorAnswer path; the reply reaches
 * onEngineComplete 500 ms after onHandleComplete receives it.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class GetAnswersEngine extends BaseEngine {

	private final String ACTION = "web/tutor/getTutorAnswer";

	protected GetAnswersEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onEngineComplete(result);
			}
		}, 500);
	}

	public void execute(String tutorId) {

		Map<String, String> params = new HashMap<String, String>();
		// The tutorId argument is sent under the key advisorId.
		params.put("advisorId", tutorId);
		// sid is always sent as an empty string, so callers cannot pass one through this method.
		params.put("sid", "");
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, params);
	}

	public abstract void onEngineComplete(String data);
}
