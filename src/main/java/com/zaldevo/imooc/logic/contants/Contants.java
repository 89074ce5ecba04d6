/*
 * Plain public static strings, not final, so any code can reassign them at run time, and every
 * reader sees the change.
 */
package com.zaldevo.imooc.logic.contants;

import android.os.Environment;

/**
 * Names of settings files and keys, local directories and broadcast actions.
 */
public class Contants {
	// 用户信息文件(MCUserDefaults)及其键
	public static String USERINFO_FILE = "userinfo";
	/**
	 * Key of the stored login cookie text, which HttpUtils.setCookies reads from the USERINFO_FILE
	 * file.
	 */
	public static String COOKIES = "cookies";
	public static String ADDRESS = "address";// 站点地址，例如 http://127.0.0.1:8080
	public static String SITE_CODE = "siteCode";
	public static String LEARNSPACEADDRESS = "learnspaceAddress";

	// 用户信息键(MCSaveData)
	public static String UID = "uid";
	public static String USERID = "userId";
	public static String DEFAULT_UID = "0";// 未登录时的UID

	// 本地目录
	public static String APK_PATH = Environment.getExternalStorageDirectory() + "/jalnorio/apk";
	/**
	 * Fixed when the class loads, from the external storage root at that moment. Unlike
	 * CommonUtils.basePath, these paths have no trailing "/".
	 */
	public static String IMAGE_PATH = Environment.getExternalStorageDirectory() + "/jalnorio/image";
	public static String VIDEO_PATH = Environment.getExternalStorageDirectory() + "/jalnorio/video";

	// 设置文件及其键
	public static String NETWORK = "network";
	public static String NETWORK_SETTING = "networkSetting";
	public static String PUSH = "push";
	public static String PUSH_SETTING = "pushSetting";
	public static String FIRST_ENTER = "firstEnter";

	// 广播
	public static String USER_LOGIN_ACTION = "cn.com.jalnorio.zqxh.USER_LOGIN";
	/**
	 * Sender and receiver must use exactly the same action text.
	 */
	public static String USER_LOGOUT_ACTION = "cn.com.jalnorio.zqxh.USER_LOGOUT";
}
