/*
 * Stores and reads boolean, string and int values in one preferences file, with one overload per
 * type. Each call opens the file through sp; Android caches the SharedPreferences object, so
 * repeat calls are cheap.
 */
package com.zaldevo.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small app values kept in one SharedPreferences file.
 */
public class SharedPreferenceUtils {

	private static final String FILE_NAME = "share_data";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void saveData(Context context, String key, boolean value) {
		// commit writes synchronously and blocks until the file is written; its success flag is
		// dropped.
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static void saveData(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	public static void saveData(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	public static boolean getData(Context context, String key, boolean defValue) {
		// Reading a key under a different type than it was saved with throws ClassCastException.
		// Example: getData(ctx, k, 0) after saveData(ctx, k, true).
		return sp(context).getBoolean(key, defValue);
	}

	public static String getData(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static int getData(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}
}
