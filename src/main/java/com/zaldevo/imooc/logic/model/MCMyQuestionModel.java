/*
 * Parses one of the user's questions from JSON, keeping its id and creation date, and a title
 * converted from HTML to plain text by StringUtils.
 */
package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.model.MCDataModel;
import com.zaldevo.imooc.logic.utils.StringUtils;

import org.json.JSONObject;

/**
 * 我的答疑：一个提问的标题和日期
 */
public class MCMyQuestionModel extends MCDataModel {
	private String id;
	private String title;
	private String createDate;

	@Override
	public MCMyQuestionModel modelWithData(Object data) {
		MCMyQuestionModel model = new MCMyQuestionModel();
		try {
			JSONObject obj = new JSONObject(data.toString());
			model.id = obj.optString("id");
			model.title = StringUtils.htmlStrToTextStr(obj.optString("title"));
			model.createDate = obj.optString("createDate");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return model;
	}

	@Override
	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCreateDate() {
		return createDate;
	}
}
