/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics), which no package registry serves:
 * it takes the calls and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void setCatchUncaughtExceptions(boolean enable) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
	}
}
