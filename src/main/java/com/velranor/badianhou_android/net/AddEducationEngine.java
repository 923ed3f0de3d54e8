/*
 * Posts one education record of a resume to the server without blocking and returns the raw reply
 * to the subclass. execute fills a form map with the six fields and the stored member id;
 * onHandleComplete then relays the reply to onEngineComplete half a second later.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;
import com.velranor.badianhou_android.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class AddEducationEngine extends BaseEngine {
	private final String ACTION = "web/resume/addEducation";

	protected AddEducationEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		// The no-argument Handler uses the calling thread's Looper, so onHandleComplete must run
		// on a thread that has one or the constructor throws.
		Handler h = new Handler();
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
	public void execute(String schoolName, String fieldOfStudy, String degree,
			String beginsYear, String endsYear, String description

	) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("schoolName", schoolName);
		m.put("fieldOfStudy", fieldOfStudy);
		m.put("degree", degree);
		m.put("beginsYear", beginsYear);
		m.put("endsYear", endsYear);
		m.put("description", description);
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
