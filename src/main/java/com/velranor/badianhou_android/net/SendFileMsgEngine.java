/*
 * Uploads either a File or a byte array to a URL the caller gives and passes the reply to
 * onEngineComplete after 500 ms. The two execute overloads differ only in which doAsynPostRequest
 * overload they call.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.core.BaseEngine;

import java.io.File;

public abstract class SendFileMsgEngine extends BaseEngine {

	protected SendFileMsgEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		//延迟500毫秒后回调结果
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				onEngineComplete(result);
			}
		}, 500L);
	}

	public abstract void onEngineComplete(String result);
	
	/**
	 * action is used as the whole request URL, because no AppConfig.SERVER_URL prefix is added.
	 */
	public void execute(String action, File file) {
		doAsynPostRequest(action, file);
	}
	
	public void execute(String action, byte[] file) {
		doAsynPostRequest(action, file);
	}
}
