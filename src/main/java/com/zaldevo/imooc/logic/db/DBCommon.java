package com.zaldevo.imooc.logic.db;

import android.net.Uri;

/**
 * 数据库的表和 URI（由 MCContentProvider 提供）
 */
public class DBCommon {

	public static final String AUTHORITY = "cn.com.jalnorio.zqxh.db";

	public static final String DB_NAME = "mooc.db";

	public static final int DB_VERSION = 1;

	/**
	 * 消息表
	 */
	public static final class MsgColumns {
		public static final String TABLE_NAME = "msg";
		public static final Uri CONTENT_URI_MSG = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
		public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, type TEXT, content TEXT, time TEXT, isRead INTEGER)";
	}

	/**
	 * 登录用户表
	 */
	public static final class UserColumns {
		public static final String TABLE_NAME = "user";
		public static final Uri CONTENT_URI_USER = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
		public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, loginId TEXT, nickName TEXT, photo TEXT)";
	}
}
