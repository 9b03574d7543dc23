/* Stand-in for xUtils 2, which no package registry serves: only what the app calls. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	/**
	 * Holds only the result here; xUtils also gives the status code.
	 */
	public T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
