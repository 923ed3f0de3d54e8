/*
 * Creates a profile record from the given avatar URL, name, headline, region codes, summary and
 * story, plus the member id that SPUtil reports, and posts it to the createResume path. The reply
 * reaches onEngineComplete 500 ms after onHandleComplete.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;
import com.velranor.badianhou_android.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建简历
 * 
 */
public abstract class CreateResumeEngine extends BaseEngine {

	private final String ACTION = "web/resume/createResume";

	protected CreateResumeEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onEngineComplete(result);
			}
		}, 500);
	}

	public void execute(String avatarUrl, String fullname, String headline,
			String industryCode, String coutryCode, String provinceCode,
			String cityCode, String summary, String story) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("avatarUrl", avatarUrl);
		params.put("fullname", fullname);
		params.put("headline", headline);
		params.put("industryCode", industryCode);
		// The parameter coutryCode is sent under the key countryCode, so the request key differs
		// from the parameter's spelling.
		params.put("countryCode", coutryCode);
		params.put("provinceCode", provinceCode);
		params.put("cityCode", cityCode);
		params.put("summary", summary);
		params.put("story", story);

		// memberId is read at call time, not when the engine is built, so it reflects whichever
		// user SPUtil reports at that moment.
		String memberId = SPUtil.getInstance().getUserUid();
		params.put("memberId", memberId);
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, params);
	}

	public abstract void onEngineComplete(String data);
}
