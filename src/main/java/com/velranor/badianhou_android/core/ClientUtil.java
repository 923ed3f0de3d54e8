package com.velranor.badianhou_android.core;

import android.provider.Settings;

import com.velranor.badianhou_android.MyApplication;

/**
 * 客户端信息
 */
public class ClientUtil {

	/**
	 * The version name, which BaseEngine parses with Float.valueOf; "1.0" if it cannot be read.
	 */
	public static String getAppVersion() {
		try {
			String name = MyApplication.context.getPackageManager()
					.getPackageInfo(MyApplication.context.getPackageName(), 0).versionName;
			Float.valueOf(name);
			return name;
		} catch (Exception e) {
			return "1.0";
		}
	}

	/**
	 * The device id; ANDROID_ID stands in for it, "" when unavailable.
	 */
	public static String getIMEI() {
		try {
			String id = Settings.Secure.getString(MyApplication.context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}
}
