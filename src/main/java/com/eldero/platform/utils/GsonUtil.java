/*
 * Parses JSON into an instance of the given class, using a fresh default Gson for each call.
 */
package com.eldero.platform.utils;

import com.google.gson.Gson;

public class GsonUtil {

	public static <T> T fromJson(String json, Class<T> classOfT) {
		return new Gson().fromJson(json, classOfT);
	}
}
