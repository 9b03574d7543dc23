package com.example.ilaw66lawyer.uitl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class JsonUtils {
	/**
	 * Gson is thread-safe, so one instance serves every caller.
	 */
	private static final Gson sGson = new Gson();

	public static Gson getGson() {
		return sGson;
	}

	public static String toJson(Object object) {
		return sGson.toJson(object);
	}

	/** null for empty or unreadable text */
	public static <T> T toObject(String json, Class<T> clazz) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return sGson.fromJson(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}

	/** The "items" member of an object that holds one, otherwise the text itself. */
	public static String getItems(String json) {
		// {"items":[1,2]} gives "[1,2]"; {"x":1} or unparsable text comes back unchanged.
		try {
			JsonElement element = new JsonParser().parse(json);
			if (element.isJsonObject() && element.getAsJsonObject().has("items")) {
				return element.getAsJsonObject().get("items").toString();
			}
		} catch (Exception e) {
		}
		return json;
	}
}
