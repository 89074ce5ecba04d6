package com.zaldevo.base.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value settings kept in one SharedPreferences file per name.
 */
public class MCUserDefaults {

	/**
	 * The file last chosen through getUserDefaults, kept per thread so that a worker thread
	 * choosing another file cannot change what clearDate clears on the caller's thread.
	 */
	private static final ThreadLocal<String> lastFileName = new ThreadLocal<String>();

	private SharedPreferences preferences;

	private MCUserDefaults(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public static MCUserDefaults getUserDefaults(Context context, String fileName) {
		lastFileName.set(fileName);
		return new MCUserDefaults(context.getSharedPreferences(fileName, Context.MODE_PRIVATE));
	}

	/**
	 * 清空最近一次通过getUserDefaults选择的文件(同一线程)。Nothing is cleared if this thread
	 * has not chosen a file.
	 */
	public static void clearDate(Context context) {
		String fileName = lastFileName.get();
		if (fileName == null) {
			return;
		}
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** Returns "" when the key is not set. */
	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	/** Returns false when the key is not set. */
	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}
}
