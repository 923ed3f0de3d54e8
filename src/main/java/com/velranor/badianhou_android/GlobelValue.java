package com.velranor.badianhou_android;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局变量
 */
public class GlobelValue {

	/** 推送注册ID，由HomeActivity设置 */
	public static String registration_id;

	/** 每次进程只提示一次更新 */
	public static boolean isFirstUpdate = true;

	/** HomeActivity */
	public static Activity home;

	/** 问答搜索历史 */
	public static List<String> list = new ArrayList<String>();

	/** 话题搜索历史 */
	public static List<String> Plist = new ArrayList<String>();
}
