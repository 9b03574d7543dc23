/* Stand-in for xUtils 2, which no package registry serves: only what the app calls. */
package com.lidroid.xutils.http;

/** The handle of a request that has been sent. */
public class HttpHandler<T> {
}
