package com.zaldevo.imooc.logic.model;

/**
 * 离线学习时长记录。Smallest form, written by the course area so that MCLearningRecordService
 * compiles; the learning-time area (issue 15) owns this class.
 */
public class MCLearnOfflineRecord {
	private String id;// itemId
	private String courseId;
	private String studyTime;
	private String totalTime;
	private int type;// 0 视频，其它为课件

	public String getId() {
		return id;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getStudyTime() {
		return studyTime;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public int getType() {
		return type;
	}
}
