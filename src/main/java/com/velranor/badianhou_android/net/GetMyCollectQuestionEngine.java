/*
 * Posts sid and p_size to the collected-question action through BaseEngine's asynchronous request
 * and forwards the unparsed reply to the subclass's onEngineComplete after a 500 ms Handler delay.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class GetMyCollectQuestionEngine extends BaseEngine {
	private final String ACTION = "web/answer/getMyCollectQuestion";

	protected GetMyCollectQuestionEngine(Context context) {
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
	 * Both values go under fixed keys, and passing null leaves a null entry in the map, which
	 * HashMap permits.
	 */
	public void execute(String sid,String p_size) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		params.put("p_size", p_size);
		String url = AppConfig.SERVER_URL + ACTION;
		doAsynPostRequest(url, params);

	}

	public abstract void onEngineComplete(String result);
}
