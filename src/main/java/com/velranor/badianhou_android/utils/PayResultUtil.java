package com.velranor.badianhou_android.utils;

import android.text.TextUtils;

/**
 * @Description 支付宝支付结果解析
 * The pay result string has the form resultStatus={9000};memo={...};result={...}.
 * "9000" means paid, "8000" means the payment is still being confirmed, anything else failed.
 */
public class PayResultUtil {
	private String resultStatus;

	public PayResultUtil(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			}
		}
	}

	/**
	 * 取出 key={value} 中的 value
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		int end = content.lastIndexOf("}");
		if (start < 0 || end < start + prefix.length()) {
			return null;
		}
		return content.substring(start + prefix.length(), end);
	}

	/**
	 * @return the resultStatus value, e.g. "9000"; null when the string holds none
	 */
	public String getResultStatus() {
		return resultStatus;
	}
}
