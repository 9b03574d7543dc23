/*
 * Reads device state through Android system services: external storage mount state, the line's
 * phone number, whether a network is connected, and the screen's width and height in pixels. Each
 * method that takes a Context returns "", false or 0 when that Context is null. The screen methods
 * share getWindowManager for that check.
 */
package com.example.ilaw66lawyer.uitl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceUtils {

	public static boolean hasSdCard() {
		return android.os.Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 获取当前的手机号码
	 */
	public static String getPhoneNumber(Context ctx) {
		if (ctx == null) {
			return "";
		}
		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number can return null, which is turned into an empty string so the prefix check
		// below cannot fail.
		String phoneNumber = tm.getLine1Number();
		if (phoneNumber == null) {
			phoneNumber = "";
		}
		// Strips the +86 country code, so "+861234" becomes "1234"; replace removes every
		// occurrence of "+86", not only the leading one.
		if (phoneNumber.startsWith("+86")) {
			phoneNumber = phoneNumber.replace("+86", "");
		}
		return phoneNumber;
	}

	public static boolean isNetworkAvailable(Context ctx) {
		if (ctx == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as
		// unavailable.
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		if (activeNetworkInfo == null) {
			return false;
		} else {
			return activeNetworkInfo.isConnected();
		}
	}

	public static int getScreenWidth(Context ctx) {
		WindowManager wm = getWindowManager(ctx);
		if (wm == null) {
			return 0;
		}
		Display display = wm.getDefaultDisplay();
		DisplayMetrics outDisplayMetrics = new DisplayMetrics();
		// getMetrics fills the supplied DisplayMetrics, whose widthPixels and heightPixels give
		// the default display's size in pixels.
		display.getMetrics(outDisplayMetrics);
		return outDisplayMetrics.widthPixels;
	}

	public static int getScreenHeight(Context ctx) {
		WindowManager wm = getWindowManager(ctx);
		if (wm == null) {
			return 0;
		}
		Display display = wm.getDefaultDisplay();
		DisplayMetrics outDisplayMetrics = new DisplayMetrics();
		display.getMetrics(outDisplayMetrics);
		return outDisplayMetrics.heightPixels;
	}

	/**
	 * Returns null for a null Context or an empty service lookup, and the screen methods turn that
	 * into 0.
	 */
	private static WindowManager getWindowManager(Context ctx) {
		if (ctx == null) {
			return null;
		}
		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		if (wm == null) {
			return null;
		}
		return wm;
	}
}
