/*
 * Stand-in for the xUtils 2 HTTP library (com.lidroid.xutils), which no package registry serves:
 * only the members this app calls, doing real HTTP through Apache HttpClient.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	/** The HTTP status, or 0 when no response arrived. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
