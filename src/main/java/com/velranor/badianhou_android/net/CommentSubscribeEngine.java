/*
 * Posts a consultation id, a rating and a comment to the commentSubscribe path asynchronously; the
 * raw reply reaches onEngineComplete 500 ms after onHandleComplete.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class CommentSubscribeEngine extends BaseEngine{
	
	private final String ACTION = "web/subscribe/commentSubscribe";

	protected CommentSubscribeEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		Handler h = new Handler();
		// The fixed delay applies to every reply alike, so the subclass never sees a result sooner
		// than 500 ms after onHandleComplete.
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
	public void execute(String consultationId, String rating,String comment
				) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("consultationId", consultationId);
		// rating travels as a string; this method neither parses it nor checks it against any
		// scale.
		m.put("rating", rating);
		m.put("comment", comment);
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, m);

	}

	/**
	 * 请求成功
	 * 
	 * 
	 */
	public abstract void onEngineComplete(String result);

}
