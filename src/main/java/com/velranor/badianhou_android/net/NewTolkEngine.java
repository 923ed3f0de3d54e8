/*
 * Publishes a new service by posting eight caller-supplied fields to web/tutor/newTolk. The raw
 * reply is handed to onEngineComplete 500 ms after the inherited onHandleComplete hook fires.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * 发布服务
 */
public abstract class NewTolkEngine extends BaseEngine {

	//请求类型常量
	private final String ACTION = "web/tutor/newTolk";

	protected NewTolkEngine(Context context) {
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
	 * @param name 名称
	 * @param topicCode 话题编码
	 * @param description 描述
	 * @param price 金额
	 * @param duration 时长
	 * @param tags 标签
	 * @param target 受众
	 * @param profession 受众职业
	 */
	public void execute(String name,String topicCode,String description,String price,String duration,String tags,String target,String profession) {
		 // All eight values are put as plain strings exactly as given, with no conversion or
		 // checking. For example, price "99" and duration "30" go into the map unchanged, so any
		 // formatting must happen before execute is called.
		 Map<String, String> params = new HashMap<String, String>();
		 params.put("name", name);
		 params.put("topicCode", topicCode);
		 params.put("description", description);
		 params.put("price", price);
		 params.put("duration", duration);
		 params.put("tags", tags);
		 params.put("target", target);
		 params.put("profession", profession);
		 String url = AppConfig.SERVER_URL + ACTION;
		 doAsynPostRequest(url, params);
	}
	
	public abstract void onEngineComplete(String result);

}
