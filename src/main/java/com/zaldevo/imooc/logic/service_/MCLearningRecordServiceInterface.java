package com.zaldevo.imooc.logic.service_;

import android.content.Context;

import com.zaldevo.base.define.MCBaseDefine.MCMediaType;

/**
 * 学习记录接口
 */
public interface MCLearningRecordServiceInterface {

	// 保存点击（学习）记录
	void saveClickRecord(String resourceId, String itemId, MCAnalyzeBackBlock resultBack, Context context);

	// 保存学习时长
	void saveTimeRecord(String resourceId, String itemId, String studyTime, String resourceTotalTime,
			MCMediaType mediaType, MCAnalyzeBackBlock resultBack, Context context);

	// 查询课程学习记录
	void getCourseLearnRecord(String resourceId, MCAnalyzeBackBlock resultBack, Context context);

	// 日志上报
	void recordJalnorioLog(Context context);
}
