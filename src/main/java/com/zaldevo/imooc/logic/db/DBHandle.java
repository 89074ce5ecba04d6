/*
 * Base for classes that write through the ContentResolver with the context they are given.
 * multiInsert returns 0 for null or empty input without calling the resolver.
 */
package com.zaldevo.imooc.logic.db;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * 通过 ContentResolver 写数据库的基类
 */
public class DBHandle {

	protected Context mContext;

	public DBHandle(Context context) {
		mContext = context;
	}

	public Uri insert(Uri uri, ContentValues values) {
		return mContext.getContentResolver().insert(uri, values);
	}

	public int multiInsert(Uri uri, ContentValues[] values) {
		if (values == null || values.length == 0) {
			return 0;
		}
		return mContext.getContentResolver().bulkInsert(uri, values);
	}
}
