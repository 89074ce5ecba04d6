/*
 * One row of the offline download table. fromCursor reads a node from a cursor row, and toValues
 * writes the same columns back. The insert, update and delete methods go through the content
 * resolver, and update and delete are keyed by TASK_ID. taskId links the row to the
 * DownloadService task.
 */
package com.zaldevo.base.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zaldevo.base.define.MCBaseDefine.MCDownloadNodeType;
import com.zaldevo.imooc.logic.db.DBCommon;

/**
 * 离线下载表中的一行：所属课程、课时，下载任务和大小
 */
public class MCDownloadVideoNode {

	private final Context mContext;
	private String courseId;
	private String courseName;
	private String courseImageUrl;
	private int chapter_seq;
	private int section_seq;
	private String sectionId;
	private String sectionName;
	private String resourceSection;
	private String wareXmlPath;
	private String itemId;
	/**
	 * Defaults to video, but fromCursor may set it to null when the type column names no type.
	 */
	private MCDownloadNodeType nodeType = MCDownloadNodeType.MC_VIDEO_TYPE;

	public String downloadUrl;// 视频 meta.json 的路径
	public String filename;
	public String taskId;// DownloadService 中的任务id
	public String filePicName;
	public String thumbName;
	/**
	 * fileSize and downloadSize are copied to and from the table as they are; nothing here updates
	 * them from the service.
	 */
	public long fileSize;
	public long downloadSize;

	public MCDownloadVideoNode(Context context) {
		// Keeps the application context, so the node can outlive the activity that made it and
		// still reach the content resolver.
		mContext = context.getApplicationContext();
	}

	/**
	 * Columns are looked up by name, so the cursor's projection must include every one of them;
	 * getColumnIndex returns -1 for a missing column and the get calls then fail.
	 */
	static MCDownloadVideoNode fromCursor(Context context, Cursor cursor) {
		MCDownloadVideoNode node = new MCDownloadVideoNode(context);
		node.courseId = cursor.getString(cursor.getColumnIndex("courseId"));
		node.courseName = cursor.getString(cursor.getColumnIndex("courseName"));
		node.courseImageUrl = cursor.getString(cursor.getColumnIndex("courseImageUrl"));
		node.chapter_seq = cursor.getInt(cursor.getColumnIndex("chapter_seq"));
		node.section_seq = cursor.getInt(cursor.getColumnIndex("section_seq"));
		node.sectionId = cursor.getString(cursor.getColumnIndex("sectionId"));
		node.sectionName = cursor.getString(cursor.getColumnIndex("sectionName"));
		node.resourceSection = cursor.getString(cursor.getColumnIndex("resourceSection"));
		node.downloadUrl = cursor.getString(cursor.getColumnIndex("downloadUrl"));
		node.filename = cursor.getString(cursor.getColumnIndex("filename"));
		node.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
		node.taskId = cursor.getString(cursor.getColumnIndex("TASK_ID"));
		node.downloadSize = cursor.getLong(cursor.getColumnIndex("downloadSize"));
		// Text that names no type, or a null column, leaves nodeType null, because initWithString
		// returns null for both.
		node.nodeType = MCDownloadNodeType.initWithString(cursor.getString(cursor.getColumnIndex("type")));
		node.filePicName = cursor.getString(cursor.getColumnIndex("file_pic"));
		node.thumbName = cursor.getString(cursor.getColumnIndex("thumb"));
		node.wareXmlPath = cursor.getString(cursor.getColumnIndex("xmlPath"));
		node.itemId = cursor.getString(cursor.getColumnIndex("itemId"));
		return node;
	}

	/**
	 * Writes the same column names that fromCursor reads, so a node round-trips through the table;
	 * keep the two lists in step when adding a field.
	 */
	private ContentValues toValues() {
		ContentValues values = new ContentValues();
		values.put("courseId", courseId);
		values.put("courseName", courseName);
		values.put("courseImageUrl", courseImageUrl);
		values.put("chapter_seq", chapter_seq);
		values.put("section_seq", section_seq);
		values.put("sectionId", sectionId);
		values.put("sectionName", sectionName);
		values.put("resourceSection", resourceSection);
		values.put("downloadUrl", downloadUrl);
		values.put("filename", filename);
		values.put("fileSize", fileSize);
		values.put("TASK_ID", taskId);
		values.put("downloadSize", downloadSize);
		// The type is stored as its number in text, for example MC_VIDEO_TYPE as "1", and as null
		// when unknown.
		values.put("type", nodeType == null ? null : String.valueOf(nodeType.value()));
		values.put("file_pic", filePicName);
		values.put("thumb", thumbName);
		values.put("xmlPath", wareXmlPath);
		values.put("itemId", itemId);
		return values;
	}

	public void insertVideoNodeInDB() {
		// Adds a new row without checking for an existing one with the same TASK_ID.
		mContext.getContentResolver().insert(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, toValues());
	}

	/** Writes this node over the row of its task. */
	public void updateVideoNodeInDB() {
		// Every column is overwritten, including fields this node never set, which go back as null
		// or 0.
		mContext.getContentResolver().update(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, toValues(),
				"TASK_ID = ?", new String[]{taskId});
	}

	public void deleteVideoNodeInDB() {
		// Removes every row whose TASK_ID matches, the same key that update uses.
		mContext.getContentResolver().delete(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO,
				"TASK_ID = ?", new String[]{taskId});
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setCourseImageUrl(String courseImageUrl) {
		this.courseImageUrl = courseImageUrl;
	}

	public void setChapter_seq(int chapter_seq) {
		this.chapter_seq = chapter_seq;
	}

	public void setSection_seq(int section_seq) {
		this.section_seq = section_seq;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public void setResourceSection(String resourceSection) {
		this.resourceSection = resourceSection;
	}

	public void setWareXmlPath(String wareXmlPath) {
		this.wareXmlPath = wareXmlPath;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public MCDownloadNodeType getNodeType() {
		return nodeType;
	}

	public void setNodeType(MCDownloadNodeType nodeType) {
		this.nodeType = nodeType;
	}
}
