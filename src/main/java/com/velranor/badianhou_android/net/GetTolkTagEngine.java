/*
 * Posts a count, and optionally a type, to web/base/getTolkTag. The subclass receives the raw
 * reply through onEngineComplete 500 ms after the inherited onHandleComplete hook fires.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * 标签
 */
public abstract class GetTolkTagEngine extends BaseEngine {

	//请求类型常量
	private final String ACTION = "web/base/getTolkTag";

	protected GetTolkTagEngine(Context context) {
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
	 * 发送Post请求
	 * @param count 数量
	 * @param type 类型
	 */
	public void execute(String count,String type) {
		 // type is put even when it is null. To leave the key out entirely, call the one-argument
		 // overload.
		 Map<String, String> params = new HashMap<String, String>();
		 params.put("count", count);
		 params.put("type", type);
		 String url = AppConfig.SERVER_URL + ACTION;
		 doAsynPostRequest(url, params);
	}

	/**
	 * Builds the same request without a type key. count is sent exactly as given, so a number must
	 * already be text such as "10".
	 */
	public void execute(String count) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("count", count);
		String url = AppConfig.SERVER_URL + ACTION;
		doAsynPostRequest(url, params);
	}
	
	public abstract void onEngineComplete(String result);

}
