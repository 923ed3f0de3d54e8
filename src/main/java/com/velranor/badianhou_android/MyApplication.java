package com.velranor.badianhou_android;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口，保存全局Context
 */
public class MyApplication extends Application {

	/**
	 * Set first in onCreate, before any activity starts: SPUtil and UserInfoUtil copy it once.
	 */
	public static Context context;

	@Override
	public void onCreate() {
		context = this;
		super.onCreate();
	}
}
