/*
 * Plain bean for one offline study-time record of an item in a course. Times are kept as strings,
 * and the type int tells video apart from courseware.
 */
package com.zaldevo.imooc.logic.model;

/**
 * 没有网络时记下的学习时长（OfflineDao），有网后由 MCLearningRecordService.updateStudyTime 上报
 */
public class MCLearnOfflineRecord {

	/**
	 * Item id, paired with courseId to say which resource the recorded time belongs to.
	 */
	private String id;// 条目id
	private String courseId;
	private String studyTime;// 学习时长（秒），"0" 表示没有要上报的
	private String totalTime;// 资源总时长
	private int type;// 0 视频，其他为课件

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getStudyTime() {
		return studyTime;
	}

	public void setStudyTime(String studyTime) {
		this.studyTime = studyTime;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
