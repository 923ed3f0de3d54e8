/*
 * Uploads a File or byte array to a URL the caller supplies and passes the server's reply to
 * onEngineComplete half a second after onHandleComplete receives it. Its code matches
 * UploadPhotoEngine line for line.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.core.BaseEngine;

import java.io.File;

public abstract class UploadPhotoEngine1 extends BaseEngine {

	protected UploadPhotoEngine1(Context context) {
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
	 * No server prefix is added, so action must hold the full request URL.
	 */
	public void execute(String action, File file) {
		doAsynPostRequest(action, file);
	}
	
	public void execute(String action, byte[] file) {
		doAsynPostRequest(action, file);
	}
}
