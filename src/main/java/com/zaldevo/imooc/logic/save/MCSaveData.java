package com.zaldevo.imooc.logic.save;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaldevo.imooc.logic.contants.Contants;

/**
 * The signed-in user's values (Contants.UID, Contants.USERID, "learloginType", "loginType",
 * "loginToken", ...) and a few app values that outlive a logout.
 */
public class MCSaveData {

	private static final String USER_FILE = "MCUserInfo";// 登录用户信息，退出时清空
	private static final String APP_FILE = "MCAppInfo";// 退出后保留的信息
	private static final String LOGIN_ID_KEY = "lastLoginId";
	private static final String UPDATED_KEY = "isUpdated";

	/**
	 * 保存登录用户的一项信息
	 */
	public static void saveUserInfo(String key, String value, Context context) {
		user(context).edit().putString(key, value).commit();
	}

	/**
	 * Never null: an unset UID gives Contants.DEFAULT_UID, any other unset key "".
	 */
	public static Object getUserInfo(String key, Context context) {
		String value = user(context).getString(key, null);
		if (value == null) {
			value = Contants.UID.equals(key) ? Contants.DEFAULT_UID : "";
		}
		return value;
	}

	/**
	 * 清空登录用户信息
	 */
	public static void clearUser(Context context) {
		user(context).edit().clear().commit();
	}

	/**
	 * 保存上次登录的账号(退出登录后保留)
	 */
	public static void saveUserLoginId(String loginId, Context context) {
		app(context).edit().putString(LOGIN_ID_KEY, loginId).commit();
	}

	/**
	 * 保存是否有新版本
	 */
	public static void saveIsUpdated(boolean isUpdated, Context context) {
		app(context).edit().putBoolean(UPDATED_KEY, isUpdated).commit();
	}

	private static SharedPreferences user(Context context) {
		return context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
	}

	private static SharedPreferences app(Context context) {
		return context.getSharedPreferences(APP_FILE, Context.MODE_PRIVATE);
	}
}
