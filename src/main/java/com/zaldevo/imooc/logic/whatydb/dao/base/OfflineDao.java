package com.zaldevo.imooc.logic.whatydb.dao.base;

import com.zaldevo.imooc.logic.model.MCLearnOfflineRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线学习时长。Smallest form, written by the course area so that MCLearningRecordService
 * compiles: it keeps no records yet. The download area's (or issue 15's) OfflineDao replaces it.
 */
public class OfflineDao {

	public List<MCLearnOfflineRecord> queryAll() {
		return new ArrayList<MCLearnOfflineRecord>();
	}

	public void updateStudyTime(String studyTime, String itemId) {
	}
}
