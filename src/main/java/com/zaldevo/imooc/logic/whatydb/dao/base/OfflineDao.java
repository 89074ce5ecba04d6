/*
 * Keeps offline study seconds in a SQLite table with one row per itemId. Time is added while
 * offline, read back in full by queryAll for reporting, and then reduced by the reported amount,
 * so seconds added while a report is under way are kept. Each instance opens the database through
 * its own helper.
 */
package com.zaldevo.imooc.logic.whatydb.dao.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaldevo.imooc.logic.model.MCLearnOfflineRecord;
import com.zaldevo.imooc.ui.mymooc.MoocApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线学习时长：没有网络时按条目累计学习秒数（offline.db 的 offline 表），上报后减去已上报的部分。
 */
public class OfflineDao {

	private static final String TABLE = "offline";
	/**
	 * The application context is used, so the helper holds no activity.
	 */
	private final Helper helper = new Helper(MoocApplication.getInstance());

	private SQLiteDatabase db() {
		return helper.getWritableDatabase();
	}

	/** Adds the seconds studied offline to the item's record (made on its first time). */
	public synchronized void addStudyTime(String itemId, String courseId, long seconds, String totalTime, int type) {
		SQLiteDatabase db = db();
		// The insert makes a zero row only the first time and the update then adds in both cases:
		// adding 30 and then 45 seconds leaves 75, with totalTime and courseId taking the latest
		// values.
		db.execSQL("INSERT OR IGNORE INTO " + TABLE + " (itemId, courseId, studyTime, totalTime, type) VALUES (?, ?, 0, ?, ?)",
				new Object[]{itemId, courseId, totalTime, type});
		db.execSQL("UPDATE " + TABLE + " SET studyTime = studyTime + ?, totalTime = ?, courseId = ? WHERE itemId = ?",
				new Object[]{seconds, totalTime, courseId, itemId});
	}

	public synchronized List<MCLearnOfflineRecord> queryAll() {
		List<MCLearnOfflineRecord> list = new ArrayList<MCLearnOfflineRecord>();
		Cursor cursor = db().query(TABLE, new String[]{"itemId", "courseId", "studyTime", "totalTime", "type"},
				null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				MCLearnOfflineRecord record = new MCLearnOfflineRecord();
				// The item id comes back as the record's id, and studyTime as decimal text.
				record.setId(cursor.getString(0));
				record.setCourseId(cursor.getString(1));
				record.setStudyTime(String.valueOf(cursor.getLong(2)));
				record.setTotalTime(cursor.getString(3));
				record.setType(cursor.getInt(4));
				list.add(record);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * The time reported for the item is taken off its record; time studied since stays, and a
	 * record with nothing left is removed.
	 */
	public synchronized void updateStudyTime(String studyTime, String itemId) {
		// Reporting 75 while the row has reached 85 leaves 10, and MAX keeps it from going below
		// 0; Long.parseLong throws NumberFormatException for non-numeric text before anything
		// changes.
		db().execSQL("UPDATE " + TABLE + " SET studyTime = MAX(0, studyTime - ?) WHERE itemId = ?",
				new Object[]{Long.parseLong(studyTime), itemId});
		// Rows that reach exactly 0 are dropped so queryAll no longer returns them.
		db().execSQL("DELETE FROM " + TABLE + " WHERE itemId = ? AND studyTime = 0", new Object[]{itemId});
	}

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "offline.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (itemId TEXT PRIMARY KEY, courseId TEXT,"
					+ " studyTime INTEGER, totalTime TEXT, type INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Because onCreate uses IF NOT EXISTS, an upgrade leaves an existing table as it is.
			onCreate(db);
		}
	}
}
