/*
 * Posts username and password to web/user/login. The raw reply is delivered to onEngineComplete
 * 500 ms after the inherited onHandleComplete hook fires.
 */
package com.velranor.badianhou_android.net;

import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求 - 登录
 * @ClassName: LoginEngine 
 */
public abstract class LoginEngine extends BaseEngine {

	//请求类型常量
	private final String ACTION = "web/user/login";

	/**
	 * Takes no Context, so BaseEngine is built through its no-argument constructor.
	 */
	protected LoginEngine() {
		super();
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
	 * @param username
	 * @param password
	 */
	public void execute(String username, String password) {
		 // The map holds exactly two keys, username and password, and both values pass through
		 // unchanged.
		 Map<String, String> params = new HashMap<String, String>();
		 params.put("username", username);
		 params.put("password", password);
		 String url = AppConfig.SERVER_URL + ACTION;
		 doAsynPostRequest(url, params);
	}
	
	public abstract void onEngineComplete(String result);

}
