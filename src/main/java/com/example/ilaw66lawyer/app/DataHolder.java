/*
 * A single instance, created when the class loads, that holds the current user and a login-changed
 * flag other code reads and writes directly.
 */
package com.example.ilaw66lawyer.app;

import com.example.ilaw66lawyer.entity.User;

public class DataHolder {
	private static final DataHolder sInstance = new DataHolder();

	public boolean isUserLoginChanged;
	private User mUser;

	public static DataHolder getInstance() {
		return sInstance;
	}

	public void setUser(User user) {
		mUser = user;
	}

	/** Forgets the logged-in user. */
	public void setUserl() {
		mUser = null;
	}
}
