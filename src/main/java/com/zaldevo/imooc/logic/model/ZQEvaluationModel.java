/*
 * Parses one evaluation comment from JSON into public string fields: the user id and name, score,
 * comment id, date, text, photo and company name. The commenting user's id also serves as the
 * model's id.
 */
package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONObject;

public class ZQEvaluationModel extends MCDataModel {

	/**
	 * 评论用户id
	 */
	public String userId;
	/**
	 * 评论等级
	 */
	public String score;
	/**
	 * 评论id
	 */
	public String comentId;
	/**
	 * 评论用户昵称
	 */
	public String userName;
	/**
	 * 评论日期
	 */
	public String createDate;
	/**
	 * 评论内容
	 */
	public String comment;
	/**
	 * 评论用户头像
	 */
	public String photo;
	/**
	 * 所属企业
	 */
	public String companyName;

	
	@Override
	public MCDataModel modelWithData(Object data) {
		// Created before the check, so a toString that returns null still yields an empty model.
		ZQEvaluationModel evaluation = new ZQEvaluationModel();
		if (data.toString() != null) {
			JSONObject object;
			try {
				object = new JSONObject(data.toString());

				// optString gives an empty string for a missing key, so after a successful parse
				// no field is null.
				evaluation.userId = object.optString("userId");

				evaluation.score = object.optString("score");

				evaluation.comentId = object.optString("comentId");

				evaluation.userName = object.optString("userName");

				evaluation.createDate = object.optString("createDate");

				evaluation.comment = object.optString("comment");

				evaluation.photo = object.optString("photo");

				evaluation.companyName = object.optString("companyName");

			} catch (Exception e) {
				e.printStackTrace();
				// Malformed JSON returns null.
				return null;
			}

		}
		return evaluation;
	}

	@Override
	public String getId() {
		return userId;
	}

}
