/*
 * Saves one work entry by posting its fields, plus the stored user id, to web/resume/modifyWork.
 * execute turns nine strings and one boolean into form values. The raw reply reaches
 * onEngineComplete 500 ms after the inherited onHandleComplete hook fires.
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
 * 编辑工作经历
 * @ClassName: ModifyWorkEngine
 */
public abstract class ModifyWorkEngine extends BaseEngine {

	//请求类型常量
	private final String ACTION = "web/resume/modifyWork";

	protected ModifyWorkEngine(Context context) {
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
	 * @param title
	 * @param companyName
	 * @param beginsYear
	 * @param beginsMonth
	 * @param endsYear
	 * @param endsMonth
	 * @param current
	 * @param location
	 * @param summary
	 */
	public void execute(String positionId, String companyName,
						String title, String location,
						String summary, String beginsYear,
						String endsYear, String beginsMonth,
						String endsMonth, boolean current) {
		// Arguments are positional in the declared order: positionId, companyName, title,
		// location, summary, beginsYear, endsYear, beginsMonth, endsMonth, current. That order
		// differs from the javadoc list above, so callers must follow the signature.
		Map<String, String> params = new HashMap<String, String>();
		params.put("positionId", positionId);
		params.put("companyName", companyName);
		params.put("title", title);
		params.put("location", location);
		params.put("summary", summary);
		params.put("beginsYear", beginsYear);
		params.put("endsYear", endsYear);
		params.put("beginsMonth", beginsMonth);
		params.put("endsMonth", endsMonth);
		// The boolean becomes the text "true" or "false".
		params.put("current", current ? "true":"false");
		// memberId is read from SPUtil at call time, which brings the map to eleven keys.
		String memberId = SPUtil.getInstance().getUserUid();
		params.put("memberId", memberId);
		String url = AppConfig.SERVER_URL + ACTION;
		doAsynPostRequest(url, params);
	}

	public abstract void onEngineComplete(String result);

}
