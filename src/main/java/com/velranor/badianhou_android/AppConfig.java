package com.velranor.badianhou_android;

import android.os.Environment;

/**
 * 应用配置
 */
public class AppConfig {

	/**
	 * 服务器地址，以"/"结尾。A setting: the system property "server.url" points it elsewhere.
	 */
	public static final String SERVER_URL = System.getProperty("server.url", "http://localhost/");

	/** 下载目录，以"/"结尾 */
	public static final String APP_PATH = Environment.getExternalStorageDirectory().getPath() + "/badianhou/";

	/** 日志目录，不以"/"结尾 */
	public static final String LOG_PATH = APP_PATH + "log";
}
