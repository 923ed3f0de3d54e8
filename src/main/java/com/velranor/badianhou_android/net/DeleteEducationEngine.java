/*
 * Deletes one education entry: execute posts its id together with the current user's member id
 * from SPUtil, and onEngineComplete gets the reply 500 ms after onHandleComplete.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;
import com.velranor.badianhou_android.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除教育经历
 * 
 */
public abstract class DeleteEducationEngine extends BaseEngine {

	private final String ACTION = "web/resume/deleteEducation";

	protected DeleteEducationEngine(Context context) {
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

	public void execute(String educationId) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("educationId", educationId);
		// The member id is fetched on each call, so the request names whichever user SPUtil
		// reports at that moment.
		String memberId = SPUtil.getInstance().getUserUid();
		params.put("memberId", memberId);
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, params);
	}

	public abstract void onEngineComplete(String data);
}
