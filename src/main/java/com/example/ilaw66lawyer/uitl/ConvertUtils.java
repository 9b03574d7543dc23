/*
 * Converts between dp and px using the screen density from the Context's display metrics, and
 * returns 0 when no Context is given.
 */
package com.example.ilaw66lawyer.uitl;

import android.content.Context;

public class ConvertUtils {

	/**
	 * 根据手机分辨率从dp转成px
	 */
	public static int dip2px(final Context context, final float dpValue) {
		if (context == null) {
			return 0;
		}
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
		// + 0.5 = 5px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机分辨率从px转成dp
	 */
	public static int px2dip(final Context context, final float pxValue) {
		if (context == null) {
			return 0;
		}
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
