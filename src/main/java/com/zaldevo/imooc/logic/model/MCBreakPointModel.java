/*
 * Builds a resume-playback record from a JSON object, keeping the course id, item id and video
 * position as strings. The item id doubles as the model's id.
 */
package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONObject;

/**
 * 断点播放记录：课程、条目和视频播放到的位置（秒）
 */
public class MCBreakPointModel extends MCDataModel {

	private String courseId;
	private String itemId;
	private String videoTime;

	@Override
	public MCBreakPointModel modelWithData(Object data) {
		if (data == null) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(data.toString());
			// An object without itemId gives null, and so do null data and malformed JSON. If
			// itemId is present, a missing courseId or videoTime becomes "".
			if (!obj.has("itemId")) {
				return null;
			}
			MCBreakPointModel model = new MCBreakPointModel();
			model.courseId = obj.optString("courseId");
			model.itemId = obj.optString("itemId");
			model.videoTime = obj.optString("videoTime");
			return model;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getId() {
		return itemId;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getItemId() {
		return itemId;
	}

	public String getVideoTime() {
		return videoTime;
	}
}
