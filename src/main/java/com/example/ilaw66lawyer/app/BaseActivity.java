/*
 * Base for the app's screens. It calls the subclass's initData the first time setContentView runs,
 * and adds helpers to show or hide the back button, show toasts, start screens by class and check
 * whether the app's process is in the foreground.
 */
package com.example.ilaw66lawyer.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.ilaw66lawyer.R;
import com.example.ilaw66lawyer.widget.Toaster;

import java.util.List;

public abstract class BaseActivity extends Activity {
	private boolean mDataInited;

	/** Runs once, right after the screen sets its content view. */
	protected abstract void initData();

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// The flag limits initData to one call per activity instance. initData runs inside
		// setContentView, before any code that follows that call in the subclass's onCreate, so it
		// can find views but not fields set afterwards.
		if (!mDataInited) {
			mDataInited = true;
			initData();
		}
	}

	public void setBack(boolean show) {
		// On a layout with no view of id back, the call does nothing.
		View back = findViewById(R.id.back);
		if (back != null) {
			back.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void showToast(String message) {
		Toaster.show(message);
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void startActivity(Class<?> cls, String key, String value) {
		Intent intent = new Intent(this, cls);
		intent.putExtra(key, value);
		startActivity(intent);
	}

	public void finishActivity() {
		finish();
	}

	public boolean isAppOnForeground() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Matches this app's process by its name equal to the package name, at foreground
				// importance. The method returns false when the system gives no process list or no
				// process matches.
				if (process.processName.equals(getPackageName())
						&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}
}
