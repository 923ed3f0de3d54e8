/*
 * Posts a comment on an answer and passes the server reply to the subclass's onEngineComplete
 * after a 500 ms delay.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class CommitAnswerPingLunEngine extends BaseEngine {

	private final String ACTION = "web/answer/putComment";

	protected CommitAnswerPingLunEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The result string is passed through unchanged; any parsing is left to the
				// subclass.
				onEngineComplete(result);
			}
		}, 500);
	}

	public void execute(String answerId, String replyContent) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("answerId", answerId);
		// replyContent is sent under the key content, not under its own parameter name.
		params.put("content", replyContent);
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, params);
	}

	public abstract void onEngineComplete(String data);
}
