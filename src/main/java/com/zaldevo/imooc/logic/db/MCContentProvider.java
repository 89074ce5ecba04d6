/*
 * Serves the four DBCommon tables from one SQLite database. Each call maps its URI to a table
 * name, runs the matching SQLiteDatabase method, and after a write notifies observers of that URI.
 * Queries register the same URI on their cursor, so those notifications reach whoever watches it.
 * The helper is built in onCreate, and the database opens on first use. onUpgrade only reruns the
 * CREATE statements.
 */
package com.zaldevo.imooc.logic.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/**
 * 提供 DBCommon 中各表的 ContentProvider。URI 的第一段是表名；
 * selection 原样交给 SQLiteDatabase.query（调用方会在其中写 group by）。
 */
public class MCContentProvider extends ContentProvider {

	/** 建表语句，每张表一条 */
	private static final String[] CREATE_SQLS = {
			DBCommon.MsgColumns.CREATE_SQL,
			DBCommon.UserColumns.CREATE_SQL,
			DBCommon.DownloadColumns.CREATE_SQL,
			DBCommon.AddressColumns.CREATE_SQL,
	};

	/**
	 * The allowed first path segments; table() rejects any other, so only these four names are
	 * placed in the table position of the SQL.
	 */
	private static final List<String> TABLES = Arrays.asList(
			DBCommon.MsgColumns.TABLE_NAME,
			DBCommon.UserColumns.TABLE_NAME,
			DBCommon.DownloadColumns.TABLE_NAME,
			DBCommon.AddressColumns.TABLE_NAME);

	private DBHelper helper;

	@Override
	public boolean onCreate() {
		// Building the helper does not open the database; that waits until the first query or
		// write.
		helper = new DBHelper(getContext());
		return true;
	}

	private String table(Uri uri) {
		List<String> segments = uri.getPathSegments();
		if (segments.isEmpty() || !TABLES.contains(segments.get(0))) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return segments.get(0);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs,
				null, null, sortOrder);
		// Ties the cursor to this URI, so notifyChange from a later write tells its observers to
		// requery.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/" + table(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 on failure, which becomes a URI ending in /-1, and
		// notifyChange still fires.
		long id = helper.getWritableDatabase().insert(table(uri), null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String table = table(uri);
		// One transaction for the whole batch is much faster than one commit per row. If an
		// exception escapes, endTransaction runs without setTransactionSuccessful and rolls the
		// batch back.
		db.beginTransaction();
		try {
			for (ContentValues value : values) {
				db.insert(table, null, value);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		getContext().getContentResolver().notifyChange(uri, null);
		// Returns the number of values given, not of rows written; insert reports a failed row as
		// -1 instead of throwing, so such rows are counted too.
		return values.length;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, DBCommon.DB_NAME, null, DBCommon.DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (String sql : CREATE_SQLS) {
				db.execSQL(sql);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Reruns the IF NOT EXISTS statements: missing tables are created, and existing tables
			// keep their columns and data.
			onCreate(db);
		}
	}
}
