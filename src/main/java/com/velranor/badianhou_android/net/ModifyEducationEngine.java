/*
 * Saves one education entry by posting its fields, plus the stored user id, to
 * web/resume/modifyEducation. execute collects seven caller values and adds memberId itself. The
 * raw reply returns through onEngineComplete 500 ms after the inherited onHandleComplete hook
 * fires.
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
 * 编辑教育经历
 * @ClassName: ModifyEducationEngine
 */
public abstract class ModifyEducationEngine extends BaseEngine {

	//请求类型常量
	private final String ACTION = "web/resume/modifyEducation";

	protected ModifyEducationEngine(Context context) {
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
	 * @param educationId
	 * @param schoolName
	 * @param fieldOfStudy
	 * @param degree
	 * @param beginsYear
	 * @param endsYear
	 */
	public void execute(String educationId, String schoolName,
						String fieldOfStudy, String degree,
						String beginsYear, String endsYear,String description) {
		// The seven arguments are put in the order they are declared, description included, even
		// though it has no javadoc entry.
		Map<String, String> params = new HashMap<String, String>();
		params.put("educationId", educationId);
		params.put("schoolName", schoolName);
		params.put("fieldOfStudy", fieldOfStudy);
		params.put("degree", degree);
		params.put("beginsYear", beginsYear);
		params.put("endsYear", endsYear);
		params.put("description", description);
		// memberId is read from SPUtil when execute runs rather than being passed in. It therefore
		// reflects whatever user id is stored at that moment, and the map ends with eight keys.
		String memberId = SPUtil.getInstance().getUserUid();
		params.put("memberId", memberId);
		String url = AppConfig.SERVER_URL + ACTION;
		doAsynPostRequest(url, params);
	}

	public abstract void onEngineComplete(String result);

}
