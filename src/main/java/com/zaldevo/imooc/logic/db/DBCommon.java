/*
 * Holds the names, content URIs and CREATE statements of four tables. MCContentProvider runs each
 * CREATE_SQL and accepts a URI only when its first path segment is one of these TABLE_NAMEs. Each
 * table has its own AUTOINCREMENT _id, kept apart from the data columns.
 */
package com.zaldevo.imooc.logic.db;

import android.net.Uri;

/**
 * 数据库的表和 URI（由 MCContentProvider 提供）
 */
public class DBCommon {

	/**
	 * Must match the authority the provider is registered under in the manifest; otherwise
	 * resolver calls with these URIs find no provider.
	 */
	public static final String AUTHORITY = "cn.com.jalnorio.zqxh.db";

	public static final String DB_NAME = "mooc.db";

	/**
	 * On upgrade the provider only reruns the IF NOT EXISTS statements. Raising this creates
	 * missing tables, but columns added to an existing CREATE_SQL do not reach databases that are
	 * already installed.
	 */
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

	/**
	 * 地区表（国家/省/市/区）
	 */
	public static final class AddressColumns {
		public static final String TABLE_NAME = "address";
		public static final Uri CONTENT_URI_ADDRESS = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
		/**
		 * The same eight data columns as CREATE_SQL, in the same order, without _id. Here id is a
		 * data column, separate from the row's _id.
		 */
		public static final String[] projects = {"id", "name", "subname", "pid", "type", "pinyin", "areano", "od"};
		public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, name TEXT, subname TEXT, pid INTEGER, type TEXT,"
				+ " pinyin TEXT, areano INTEGER, od INTEGER)";
	}

	/**
	 * 离线下载表：每个下载的视频、三分屏或资源一行
	 */
	public static final class DownloadColumns {
		public static final String TABLE_NAME = "downloadinfo";
		public static final Uri CONTENT_URI_DOWNLOADINFO = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
		/**
		 * The 18 data columns in CREATE_SQL order, leaving out _id.
		 */
		public static final String[] projects = {"courseId", "courseName", "courseImageUrl", "chapter_seq", "section_seq",
				"sectionId", "sectionName", "resourceSection", "downloadUrl", "filename", "fileSize", "TASK_ID",
				"downloadSize", "type", "file_pic", "thumb", "xmlPath", "itemId"};
		/**
		 * fileSize and downloadSize are SQLite INTEGER, up to 64 bits, so sizes above 2 GB fit
		 * when read with getLong.
		 */
		public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, courseId TEXT, courseName TEXT, courseImageUrl TEXT,"
				+ " chapter_seq INTEGER, section_seq INTEGER, sectionId TEXT, sectionName TEXT, resourceSection TEXT,"
				+ " downloadUrl TEXT, filename TEXT, fileSize INTEGER, TASK_ID TEXT, downloadSize INTEGER, type TEXT,"
				+ " file_pic TEXT, thumb TEXT, xmlPath TEXT, itemId TEXT)";
	}
}
