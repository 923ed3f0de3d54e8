/*
 * Posts one work-experience record of a resume asynchronously and passes the raw reply to
 * onEngineComplete. execute flattens its nine arguments and the stored member id into string form
 * fields; the reply is delivered 500 ms after onHandleComplete, right after dismissProgressDialog.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;
import com.velranor.badianhou_android.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class AddWorkEngine extends BaseEngine {
	private final String ACTION = "web/resume/addWork";

	protected AddWorkEngine(Context context) {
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
	public void execute(String companyName, String title, String location,
			String summary, String beginsYear, String endsYear,
			String beginsMonth, String endsMonth, boolean current
			) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("companyName", companyName);
		m.put("title", title);
		m.put("location", location);
		m.put("summary", summary);
		m.put("beginsYear", beginsYear);
		m.put("endsYear", endsYear);
		m.put("beginsMonth", beginsMonth);
		m.put("endsMonth", endsMonth);
		// The boolean is sent as the literal text "true" or "false", since the form map holds only
		// strings.
		m.put("current", current ? "true":"false");
		// The member id is read from SPUtil on every call, so each request carries whatever is
		// stored at that moment.
		String memberId = SPUtil.getInstance().getUserUid();
		m.put("memberId", memberId);
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, m);

	}

	/**
	 * 请求成功
	 * 
	 * 
	 */
	public abstract void onEngineComplete(String result);

}
