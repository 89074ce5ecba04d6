/*
 * Records a click on a course section as a learning record, sending the section's course id and
 * its own id, with no result callback.
 */
package com.zaldevo.imooc.ui.showmooc;

import android.content.Context;

import com.zaldevo.imooc.logic.model.MCSectionModel;
import com.zaldevo.imooc.logic.service_.MCLearningRecordService;

/**
 * 课程页的公共操作
 */
public class ShowMoocCommon {

	/**
	 * 记录一次章节点击（学习记录），结果不需要处理。
	 */
	public static void saveClickRecord(MCSectionModel section, Context context) {
		new MCLearningRecordService().saveClickRecord(section.getCourseId(), section.getId(), null, context);
	}
}
