/*
 * Posts the edited fields of a tutoring service to the changeMyTolk path asynchronously and relays
 * the raw reply to onEngineComplete. execute copies its nine string arguments into form fields
 * under the same names; onHandleComplete waits 500 ms, calls dismissProgressDialog, then calls the
 * subclass.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class ChangeMyTolk extends BaseEngine {
	private final String ACTION = "web/tutor/changeMyTolk";

	protected ChangeMyTolk(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
			     dismissProgressDialog();
				onEngineComplete(result);
			}
		}, 500);
	}

	/**
	 * 执行请求
	 * 
	 * 
	 */
	public void execute(String tutoringServiceId, String topicCode, String name, String description,
			String price, String duration, String tags,String target
			,String profession) {
		// Price and duration are passed as strings untouched; no parsing or range check happens
		// before sending.
		Map<String, String> m = new HashMap<String, String>();
		m.put("tutoringServiceId", tutoringServiceId);
		m.put("topicCode", topicCode);
		m.put("name", name);
		m.put("description", description);
		m.put("price", price);
		m.put("duration", duration);
		m.put("tags", tags);
		m.put("target", target);
        m.put("profession", profession);
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, m);

	}

	/**
	 * 请求成功
	 * 
	 * 
	 */
	public abstract void onEngineComplete(String result);

}
