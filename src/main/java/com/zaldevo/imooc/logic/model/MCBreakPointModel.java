package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONObject;

/**
 * 断点播放记录。Smallest form, written by the course area so that MCLearningRecordService
 * compiles; the learning-time area (issue 15) owns this class.
 */
public class MCBreakPointModel extends MCDataModel {
	private String id;

	@Override
	public MCBreakPointModel modelWithData(Object data) {
		MCBreakPointModel model = new MCBreakPointModel();
		try {
			model.id = new JSONObject(data.toString()).optString("itemId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	@Override
	public String getId() {
		return id;
	}
}
