/*
 * Turns one note record, given as JSON text, into a note model that the rest of the app reads
 * through plain getters and setters. modelWithData holds all of the logic: it parses the text,
 * strips HTML from the title and note body, copies the identifier, course, user and date strings,
 * derives a last-operated date, and turns the string flag "1" into true booleans. Any parse
 * failure returns null rather than a half-filled note, so callers must check for null.
 */
package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.model.MCDataModel;
import com.zaldevo.imooc.logic.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MCMyNoteModel extends MCDataModel implements Serializable {
	private static final String TAG = MCMyNoteModel.class.getSimpleName();
	private String id; // 笔记id
	private String title; // 笔记题目

	private String content; // 笔记内容
	private String tag; // 标签

	private String courseId; // 课程id
	private String userId; // 用户id
	private String ssuUserId;
	private String ssoUserTrueName;

	private boolean isPublic; // 笔记是否公开
	private boolean isTRecommend;
	private String createDate;
	private String updateDate;
	private String lastPerateDate;
	private String photo;

	public String getLastPerateDate() {
		return lastPerateDate;
	}

	public void setLastPerateDate(String lastPerateDate) {
		this.lastPerateDate = lastPerateDate;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Named getMTag because getTag() is already the static method returning the class-name TAG;
	 * this one returns the note's own tag string.
	 */
	public String getMTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSsuUserId() {
		return ssuUserId;
	}

	public void setSsuUserId(String ssuUserId) {
		this.ssuUserId = ssuUserId;
	}

	public String getSsoUserTrueName() {
		return ssoUserTrueName;
	}

	public void setSsoUserTrueName(String ssoUserTrueName) {
		this.ssoUserTrueName = ssoUserTrueName;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public boolean isTRecommend() {
		return isTRecommend;
	}

	public void setTRecommend(boolean isTRecommend) {
		this.isTRecommend = isTRecommend;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public static String getTag() {
		return TAG;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	/**
	 * Builds and returns a fresh model and leaves the instance it is called on unchanged. Null
	 * input, or input whose text is empty, yields null without parsing.
	 */
	@Override
	public MCMyNoteModel modelWithData(Object data) {
		if (data == null || data.toString().length() <= 0)
			return null;
		MCMyNoteModel model = new MCMyNoteModel();
		try {
			JSONObject obj = new JSONObject(data.toString());
			// Missing keys become empty strings through optString. JSON key "note" feeds content
			// and "loginId" feeds userId.
			model.setId(obj.optString("id"));

			model.setTitle(StringUtils.htmlStrToTextStr(obj.optString("title")));
			model.setContent(StringUtils.htmlStrToTextStr(obj.optString("note")));

			model.setTag(obj.optString("tag"));
			model.setCourseId(obj.optString("courseId"));
			model.setUserId(obj.optString("loginId"));
			model.setSsuUserId(obj.optString("ssuUserId"));
			model.setSsoUserTrueName(obj.optString("ssoUserTrueName"));
			//如果updatedate为null,读入createDate
			model.setLastPerateDate(
					obj.optString(obj.optString("updateDate").equals("null")?"createDate":"updateDate"));
			// lastPerateDate comes from createDate only when updateDate reads as the text "null".
			// An absent updateDate key gives "", so a record with createDate but no updateDate key
			// ends with an empty lastPerateDate.
			model.setCreateDate(obj.optString("createDate"));
			model.setUpdateDate(obj.optString("updateDate"));
			// isNull is true for both a missing key and a JSON null, so in either case photo stays
			// null.
			if (!obj.isNull("photo"))
				model.setPhoto(obj.optString("photo"));
			
			// Only the exact string "1" sets a flag; any other value or a missing key keeps the
			// false default. A getString failure here lands in the catch and discards the whole
			// note.
			if(obj.has("isPublic")){
				String isP=obj.getString("isPublic");
				if("1".equals(isP))
					model.setPublic(true);
			}
			if(obj.has("isTRecommend")){
				String isR=obj.getString("isTRecommend");
				if("1".equals(isR))
					model.setTRecommend(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return model;
	}

}
