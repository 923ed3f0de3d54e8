/*
 * Posts the profile fields of a resume (avatar, name, headline, codes, summary) asynchronously and
 * relays the raw reply to onEngineComplete. execute maps its nine string arguments to same-named
 * form fields and adds the member id read through SPUtil; onHandleComplete forwards the reply
 * after 500 ms with no dismissProgressDialog call.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;
import com.velranor.badianhou_android.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class ChangeResumeEngine extends BaseEngine {
	private final String ACTION = "web/resume/changeResume";

	protected ChangeResumeEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				onEngineComplete(result);

			}
		}, 500);
	}

	/**
	 * 执行请求
	 * 
	 * 
	 */
	public void execute(String avatarUrl, String fullname, String headline,
			String functionCode, String industryCode, String countryCode,
			String provinceCode, String cityCode, String summary) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("avatarUrl", avatarUrl);
		m.put("fullname", fullname);
		m.put("headline", headline);
		m.put("functionCode", functionCode);
		m.put("industryCode", industryCode);
		m.put("countryCode", countryCode);
		m.put("provinceCode", provinceCode);
		m.put("cityCode", cityCode);
		m.put("summary", summary);
		// memberId is read at call time and added last; its key differs from the nine above, so it
		// never overwrites them.
		String memberId = SPUtil.getInstance().getUserUid();
		m.put("memberId", memberId);

		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, m);

	}

	/**
	 * 请求成功
	 * 
	 * 
	 */
	public abstract void onEngineComplete(String result);

}
