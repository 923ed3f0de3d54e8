/*
 * Posts a search to web/tutor/getTolkSearch, with either five filter fields or none. The raw reply
 * returns through onEngineComplete 500 ms after the inherited onHandleComplete hook fires. Both
 * execute overloads build the same URL and differ only in the map they send.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索
 */
public abstract class GetTolkSearchEngine extends BaseEngine {

	//请求类型常量
	private final String ACTION = "web/tutor/getTolkSearch";

	protected GetTolkSearchEngine(Context context) {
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
	 * @param sid
	 * @param q 搜索关键词
	 * @param industry_code 行业编码
	 * @param service_topic_code 服务话题编码
	 * @param service_tags 服务标签
	 */
	public void execute(String sid,String q,String industry_code,String service_topic_code,String service_tags) {
		 // Every argument is put under its own key even when null or empty. For example,
		 // execute(sid, "java", null, null, null) still leaves five keys in the map.
		 Map<String, String> params = new HashMap<String, String>();
		 params.put("sid", sid);
		 params.put("q", q);
		 params.put("industry_code", industry_code);
		 params.put("service_topic_code", service_topic_code);
		 params.put("service_tags", service_tags);
		 String url = AppConfig.SERVER_URL + ACTION;
		 doAsynPostRequest(url, params);
	}

	/**
	 * 发送Post请求
	 */
	public void execute() {
		// This overload sends no filter keys at all, unlike the five-argument form, which always
		// puts all five.
		Map<String, String> params = new HashMap<String, String>();
		String url = AppConfig.SERVER_URL + ACTION;
		doAsynPostRequest(url, params);
	}
	
	public abstract void onEngineComplete(String result);

}
