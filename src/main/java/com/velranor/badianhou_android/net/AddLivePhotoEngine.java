/*
 * Posts a single image value to the server asynchronously; the reply goes to onEngineComplete 500
 * ms after onHandleComplete, right after dismissProgressDialog.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class AddLivePhotoEngine extends BaseEngine {
	private final String ACTION = "web/resume/addLivePhoto";

	protected AddLivePhotoEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
			     // dismissProgressDialog runs first inside the same delayed task, so it always
			     // precedes onEngineComplete.
			     dismissProgressDialog();
				onEngineComplete(result);
			}
		}, 500);
	}

	/**
	 * 执行请求
	 * 
	 * 
	 */
	public void execute(String image) {
		Map<String, String> m = new HashMap<String, String>();
		// Only the image field is sent; unlike the resume engines that read SPUtil, no member id
		// is added here.
		m.put("image", image);
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, m);

	}

	/**
	 * 请求成功
	 * 
	 * 
	 */
	public abstract void onEngineComplete(String result);

}
