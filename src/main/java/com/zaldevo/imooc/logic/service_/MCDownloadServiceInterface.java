/*
 * Contract for queries over downloaded course material by section, by course and by node type,
 * plus moving downloaded files to another storage path. Each method returns void and takes a
 * Context and an MCAnalyzeBackBlock that receives its outcome.
 */
package com.zaldevo.imooc.logic.service_;

import android.content.Context;
import android.widget.TextView;

import com.zaldevo.base.define.MCBaseDefine.MCDownloadNodeType;

import java.util.List;

/**
 * 离线下载表的查询，以及把已下载文件移到新的存储位置
 */
public interface MCDownloadServiceInterface {

	void getResourceBySectionId(String sectionId, MCAnalyzeBackBlock resultBack, Context mContext);

	void getTotalSizeByCourseId(MCDownloadNodeType downloadNodeType, String courseId, MCAnalyzeBackBlock resultBack, Context mContext);

	void getAllDownloadCourse(MCDownloadNodeType nodeType, MCAnalyzeBackBlock resultBack, Context mContext);

	void getSectionCountByCourseId(MCDownloadNodeType nodeType, String courseId, MCAnalyzeBackBlock resultBack, Context mContext);

	void getAllDownloadSectionByCourseId(MCDownloadNodeType nodeType, String courseId, MCAnalyzeBackBlock resultBack, Context mContext);

	void getSFPFilenameBySectionId(String sectionId, MCAnalyzeBackBlock resultBack, Context mContext);

	void removeVideoToNewDisk(List<String> fileList, String orgPath, String targetPath, boolean deleteOrg, TextView tipView,
							  MCAnalyzeBackBlock resultBack, Context mContext);
}
