/*
 * Stores the running Application in a static field, makes a Handler on the main looper and creates
 * the local tables at start. runOnUiThread runs a task at once on the main thread and posts it
 * from any other thread.
 */
package com.example.ilaw66lawyer.app;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.example.ilaw66lawyer.uitl.DBUtils;

public class BaseApplication extends Application {
	private static BaseApplication sInstance;
	private Handler mHandler;

	public static BaseApplication getBaseApplication() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getBaseApplication returns null until this line has run.
		sInstance = this;
		mHandler = new Handler(Looper.getMainLooper());
		DBUtils.createTablesIfNotExist();
	}

	public void runOnUiThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mHandler.post(runnable);
		}
	}
}
