/*
 * Posts a question id to the getQuestionById action and passes the unparsed response to the
 * subclass's onEngineComplete 500 ms after BaseEngine calls onHandleComplete.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class GetQuestDetailEngine extends BaseEngine {
	private final String ACTION = "web/answer/getQuestionById";

	protected GetQuestDetailEngine(Context context) {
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
	 * The id is sent as a String under "questionId", the same key GetQuestionsDetailEngine sends
	 * to a different action.
	 */
	public void execute(String questionId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("questionId", questionId);
		String url = AppConfig.SERVER_URL + ACTION;
		doAsynPostRequest(url, params);

	}

	public abstract void onEngineComplete(String result);
}
