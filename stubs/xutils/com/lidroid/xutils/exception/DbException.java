/* Stand-in for xUtils 2, which no package registry serves: only what the app calls. */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	/**
	 * Only a cause constructor here; xUtils also takes a message.
	 */
	public DbException(Throwable cause) {
		super(cause);
	}
}
