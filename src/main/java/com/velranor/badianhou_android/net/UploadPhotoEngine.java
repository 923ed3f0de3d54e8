/*
 * Posts a File or raw bytes to a URL the caller supplies and, 500 ms after onHandleComplete gets
 * the reply, hands that reply to onEngineComplete.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.core.BaseEngine;

import java.io.File;

public abstract class UploadPhotoEngine extends BaseEngine {

	protected UploadPhotoEngine(Context context) {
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
	
	public void execute(String action, File file) {
		doAsynPostRequest(action, file);
	}
	
	/**
	 * Works like the File overload except that the payload is already in memory. Here too, action
	 * must be a complete URL.
	 */
	public void execute(String action, byte[] file) {
		doAsynPostRequest(action, file);
	}
}
