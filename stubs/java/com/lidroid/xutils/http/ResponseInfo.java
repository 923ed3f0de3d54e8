/*
 * Stand-in for the xUtils 2 HTTP library (com.lidroid.xutils), which no package registry serves:
 * only the members this app calls, doing real HTTP through Apache HttpClient.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
