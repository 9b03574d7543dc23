/* Stand-in for xUtils 2, which no package registry serves: only what the app calls. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
