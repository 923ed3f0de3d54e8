/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics), which no package registry serves:
 * it takes the calls and sends nothing.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void enableEncrypt(boolean enable) {
	}
}
