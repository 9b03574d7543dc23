/*
 * Stores and reads app settings in a single private SharedPreferences file, opened lazily from the
 * application context. Objects are saved as JSON strings through JsonUtils and read back the same
 * way, while other values go straight through the preference editor.
 */
package com.example.ilaw66lawyer.uitl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.example.ilaw66lawyer.app.BaseApplication;

public class SharedPrefUtils {

	private SharedPrefUtils() {
	}

	private static SharedPreferences sp = null;

	private static final String FN = "data_list";

	/**
	 * An empty or null key is ignored. commit writes synchronously before returning, so a
	 * following getString sees the new value.
	 */
	public static void saveString(String key, String value) {
		if (!TextUtils.isEmpty(key)) {
			Log.i("test", "key = "+key );
			getSharedPref().edit().putString(key, value).commit();
		}

	}

	/**
	 * Serializes value with JsonUtils and stores it through saveString, so the same empty-key rule
	 * applies.
	 */
	public static void saveObject(String key, Object value) {
		String json = JsonUtils.toJson(value);
		saveString(key, json);
	}

	public static void saveInt(String key, int value) {
		if (!TextUtils.isEmpty(key)) {
			getSharedPref().edit().putInt(key, value).commit();
		}
	}

	public static void saveBoolean(String key, boolean value) {
		if (!TextUtils.isEmpty(key)) {
			getSharedPref().edit().putBoolean(key, value).commit();
		}
	}

	public static String getString(String key, String defValue) {
		return getSharedPref().getString(key, defValue);
	}

	public static <T> T getObject(String key, Class<T> clazz) {
		// A missing key hands an empty string to JsonUtils.toObject.
		String json = getSharedPref().getString(key, "");
		return JsonUtils.toObject(json, clazz);
	}

	public static int getInt(String key, int defValue) {
		return getSharedPref().getInt(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getSharedPref().getBoolean(key, defValue);
	}

	/**
	 * Opened on first use rather than when the class loads, so BaseApplication must already be
	 * available the first time any method here is called.
	 */
	private static SharedPreferences getSharedPref() {
		Log.i("test", "sp =  " + sp);
		if (sp == null) {
			sp = BaseApplication.getBaseApplication().getSharedPreferences(FN,
					Context.MODE_PRIVATE);
		}
		return sp;
	}
}
