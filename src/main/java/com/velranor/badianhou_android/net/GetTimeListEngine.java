/*
 * Requests the time list for one consultation by posting consultationId to
 * web/subscribe/getTimeList. The reply string comes back through onEngineComplete 500 ms after the
 * inherited onHandleComplete hook runs.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取预约时间列表
 */
public abstract class GetTimeListEngine extends BaseEngine {

	//请求类型常量
	private final String ACTION = "web/subscribe/getTimeList";

	protected GetTimeListEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		// The result is captured as a final local so the Runnable can read it once the 500 ms have
		// passed.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				onEngineComplete(result);
			}
		}, 500);
	}
	
	/**
	 * 发送Post请求
	 * @param consultationId 咨询id
	 */
	public void execute(String consultationId) {
		 Map<String, String> params = new HashMap<String, String>();
		 params.put("consultationId", consultationId);
		 String url = AppConfig.SERVER_URL + ACTION;
		 doAsynPostRequest(url, params);
	}
	
	/**
	 * Receives the result exactly as onHandleComplete got it; nothing in this class parses or
	 * checks it.
	 */
	public abstract void onEngineComplete(String result);

}
