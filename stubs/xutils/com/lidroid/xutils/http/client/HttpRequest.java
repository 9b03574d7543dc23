/* Stand-in for xUtils 2, which no package registry serves: only what the app calls. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		/**
		 * xUtils also lists HEAD, OPTIONS, TRACE and other methods.
		 */
		GET, POST, PUT, DELETE
	}
}
