/*
 * Posts headline, keywords and topicCode to the web/tutor/getTolkRecommend path. The raw reply
 * goes to the subclass through onEngineComplete, which runs 500 ms after the inherited
 * onHandleComplete hook fires.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * 达人推荐
 * @ClassName: GetThurtorTuijianEngine 
 */
public abstract class GetThurtorTuijianEngine extends BaseEngine {

	//请求类型常量
	private final String ACTION = "web/tutor/getTolkRecommend";

	protected GetThurtorTuijianEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		// The no-argument Handler constructor throws if the calling thread has no Looper, so this
		// hook depends on the thread BaseEngine calls it from.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				onEngineComplete(result);
			}
		}, 500);
	}
	
	/**
	 * 发送Post请求
	 * @param headline 标题
	 * @param keywords 关键词
	 * @param topicCode 话题编码
	 */
	public void execute(String headline, String keywords, String topicCode) {
		 Map<String, String> params = new HashMap<String, String>();
		 params.put("headline", headline);
		 params.put("keywords", keywords);
		 params.put("topicCode", topicCode);
		 // The URL is plain string concatenation with no separator added, so any slash between
		 // base and path must come from AppConfig.SERVER_URL.
		 String url = AppConfig.SERVER_URL + ACTION;
		 doAsynPostRequest(url, params);
	}
	
	public abstract void onEngineComplete(String result);

}
