/*
 * Requests a verification code by posting phone, countryCode and a uniqueness flag to
 * web/user/getVerificationCode. The raw reply returns through onEngineComplete 500 ms after the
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
 * 网络请求 - 获取短信验证码
 * @ClassName: GetVerificationCodeEngine 
 */
public abstract class GetVerificationCodeEngine extends BaseEngine {

	//请求类型常量
	private final String ACTION = "web/user/getVerificationCode";

	protected GetVerificationCodeEngine(Context context) {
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
	 * @param phone 手机号
	 * @param countryCode 国家代码
	 * @param checkunique 是否校验手机号唯一
	 */
	public void execute(String phone, String countryCode, boolean checkunique) {
		 Map<String, String> params = new HashMap<String, String>();
		 params.put("phone", phone);
		 params.put("countryCode", countryCode);
		 // The boolean becomes the literal text "true" or "false". It is stored under the
		 // hyphenated key check-unique, which differs from the Java parameter name.
		 params.put("check-unique", checkunique ? "true" : "false");
		 String url = AppConfig.SERVER_URL + ACTION;
		 doAsynPostRequest(url, params);
	}
	
	public abstract void onEngineComplete(String result);

}
