/*
 * Turns one JSON study record into a new model holding a start time, an end time, a type and an
 * integer duration. Each key is copied only when present. Any parse failure returns null. The
 * public startIndex and endIndex fields are never set by parsing. getId always returns null, so
 * these records carry no identity.
 */
package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.model.MCDataModel;

import java.io.Serializable;

import org.json.JSONObject;

public class StudyRecordModel extends MCDataModel implements Serializable {

	private String startTime;

	private String endTime;

	private String type;

	private int timeLong;

	public long startIndex;

	public long endIndex;

	@Override
	public StudyRecordModel modelWithData(Object data) {
		StudyRecordModel model = null;
		String info = data.toString();
		if (info != null && info.length() > 0) {
			model = new StudyRecordModel();
			try {
				JSONObject obj=new JSONObject(info);
				if(obj.has("startTime")){
					model.setStartTime(obj.optString("startTime"));
				}
				if(obj.has("endTime")){
					model.setEndTime(obj.optString("endTime"));
				}
				if(obj.has("type")){
					model.setType(obj.optString("type"));
				}
				if(obj.has("timeLong")){
					// optInt yields 0 when the value cannot be read as an integer; for example,
					// "abc" gives 0 and "12" gives 12.
					model.setTimeLong(obj.optInt("timeLong"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Unlike the user model, a malformed record gives null, not a partly filled model.
				return null;
			}
		}
		return model;
	}

	@Override
	public String getId() {
		return null;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getTimeLong() {
		return timeLong;
	}

	public void setTimeLong(int timeLong) {
		this.timeLong = timeLong;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
