/*
 * Reads download records from the download-info content provider and hands the results to an
 * MCAnalyzeBackBlock callback, and moves cached files to a new storage path on an MCAsyncTask.
 * Each query method builds a selection string, often through createSqlByType, and walks the cursor
 * into nodes, a count or a byte total. It closes the cursor in finally and then reports SUCCESS,
 * EMPTY or FAILURE along with the collected list. The query methods call the callback directly on
 * the calling thread. removeVideoToNewDisk reports from DoAfterExecute once the background work
 * returns.
 */
package com.zaldevo.imooc.logic.service_;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.TextView;

import com.zaldevo.base.define.MCBaseDefine.MCDownloadNodeType;
import com.zaldevo.base.download.MCDownloadQueue;
import com.zaldevo.base.download.MCDownloadVideoNode;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.imooc.logic.db.DBCommon;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MCDownloadService implements  MCDownloadServiceInterface {
	
	private static String TAG = MCDownloadService.class.getSimpleName();
	
	/**
	 * Builds one node for each resource-type row whose resourceSection equals sectionId. The type
	 * value is concatenated into the selection, while sectionId is bound as a selection argument.
	 */
	@Override
	public void getResourceBySectionId(String sectionId,
			MCAnalyzeBackBlock resultBack,Context mContext) {
		
		Cursor cursor = null;
		List<MCDownloadVideoNode> resultList = new ArrayList<MCDownloadVideoNode>();
		
		try{
		    cursor = mContext.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, DBCommon.DownloadColumns.projects,
		    		"resourceSection = ? and "+ " type='" + MCDownloadNodeType.MC_RESOURCE_TYPE.value() + "'",new String[]{String.valueOf(sectionId)}, null);
		    MCDownloadVideoNode videoNode = null;
			// If the provider returns a null cursor, moveToNext throws here and the catch turns it
			// into a FAILURE callback.
			while (cursor.moveToNext()) {
				videoNode = new MCDownloadVideoNode(mContext);
				
				/************************************************** 课程基本信息 *********************************************************************/
				videoNode.setCourseId(cursor.getString(cursor.getColumnIndex("courseId")));
				videoNode.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
				videoNode.setCourseImageUrl(cursor.getString(cursor.getColumnIndex("courseImageUrl")));
				
				/************************************************** 课时基本信息 *********************************************************************/
				videoNode.setChapter_seq(cursor.getInt(cursor.getColumnIndex("chapter_seq")));
				videoNode.setSection_seq(cursor.getInt(cursor.getColumnIndex("section_seq")));
				videoNode.setSectionId(cursor.getString(cursor.getColumnIndex("sectionId")));
				videoNode.setSectionName(cursor.getString(cursor.getColumnIndex("sectionName")));
				videoNode.setResourceSection(cursor.getString(cursor.getColumnIndex("resourceSection")));
	
				
				/************************************************** 下载任务信息 *********************************************************************/
				videoNode.downloadUrl = cursor.getString(cursor.getColumnIndex("downloadUrl"));
				// A null filename column falls back to the section id, so a row with sectionId
				// "123" and no filename gets filename "123". An empty string is kept as it is.
				String fileName = cursor.getString(cursor.getColumnIndex("filename"))== null ? videoNode.getSectionId(): cursor.getString(cursor.getColumnIndex("filename"));
		    	videoNode.filename = fileName;
				videoNode.setNodeType(MCDownloadNodeType.MC_RESOURCE_TYPE);
				videoNode.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
				videoNode.taskId = cursor.getString(cursor.getColumnIndex("TASK_ID"));
				videoNode.downloadSize = cursor.getLong(cursor.getColumnIndex("downloadSize"));
			    resultList.add(videoNode);
			} 
		}catch(Exception e){
			e.printStackTrace();
			// The list passed on failure still holds any nodes read before the exception, so
			// callers should check the code before using it.
			resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE,null),  resultList); 
			return;
		}finally {
			if(cursor != null) {
	        	cursor.close();
	        }
		}
		
		// An empty result is reported as EMPTY rather than SUCCESS, and both carry the same list
		// object.
		if (resultList.size() > 0) { 
			resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS,null),  resultList); 
		} else { 
			resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY,null),  resultList); 
		} 
		
	}
	
	/**
	 * Sums downloadSize over the course's rows matching the type clause. The query runs outside
	 * the try, so an exception thrown by the provider reaches the caller instead of the callback.
	 */
	@Override
	public void getTotalSizeByCourseId(MCDownloadNodeType downloadNodeType, String courseId,final MCAnalyzeBackBlock resultBack,Context mContext) {
	    
		String sql = createSqlByType(downloadNodeType);
		String where = sql +" and courseId = ?";  
		Cursor cursor = mContext.getContentResolver()
				.query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, DBCommon.DownloadColumns.projects, where, new String[]{String.valueOf(courseId)}, null); 
		
        List<Long> resultList = new ArrayList<Long>();
        long size = 0;
        try{ 
		    while (cursor.moveToNext()) {
		    	String type = cursor.getString(cursor.getColumnIndex("type")); 
		    	String sectionId = cursor.getString(cursor.getColumnIndex("sectionId")); 
		    	// Integer.valueOf throws on a non-numeric type, which ends the loop in the catch
		    	// and reports FAILURE with the partial sum.
		    	int typeValue = Integer.valueOf(type); 
		    	long downloadSize  = cursor.getLong(cursor.getColumnIndex("downloadSize"));
			    // SFP rows add to the total only when their sectionId ends with "SFP", while every
			    // other type always adds. For example, video 100, SFP "12SFP" 50 and SFP "12_a" 30
			    // give 150. A null sectionId on an SFP row throws and lands in the catch.
			    if(typeValue == MCDownloadNodeType.MC_SFP_TYPE.value() && sectionId.endsWith("SFP")){
			    	size+=downloadSize; 
			    	continue;
			    }
			    if(typeValue != MCDownloadNodeType.MC_SFP_TYPE.value()){
			    	size+=downloadSize;
			    }
		    }  
		    
        }catch(Exception e){
			e.printStackTrace();
			resultList.add(Long.valueOf(size));
			resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE,null),  resultList); 
			return;
		}finally {
			if(cursor != null) {
	        	cursor.close();
	        }   
		} 
		// The list always carries exactly this one total, so callers read it at index 0.
		resultList.add(Long.valueOf(size));
		if (resultList.size() > 0) { 
			resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS,null),  resultList); 
		} else { 
			resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY,null),  resultList); 
		}
		
	}

	/**
	 * Returns one node per course by ending the selection text with "group by courseId". A null
	 * context returns without calling the callback at all.
	 */
	@Override
	public void getAllDownloadCourse(
			MCDownloadNodeType nodeType, 
			MCAnalyzeBackBlock resultBack,Context mContext) { 
		
		if(mContext == null)
			return;
		
		Cursor cursor = null;
		List<MCDownloadVideoNode> resultList = new ArrayList<MCDownloadVideoNode>();
		
		try{
			String where = "";
			if(nodeType != null){ 
				// MC_SFP_AND_VIDEO_TYPE uses the combined OR clause, and any other type must match
				// its own value exactly. A null type falls to "1=1", which matches every row.
				if(nodeType == MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE){
					where = createSqlByType(nodeType) + " group by courseId";
				}else{
					where = "type='" + nodeType.value() + "' group by courseId";
				}
			}else{
				where =  " 1=1 group by courseId";
			} 
		    cursor = mContext.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, DBCommon.DownloadColumns.projects,where,null, null);
		    
		    if(cursor != null){
			    while (cursor.moveToNext()) {
			    	MCDownloadVideoNode videoNode = new MCDownloadVideoNode(mContext);
					videoNode.setCourseId(cursor.getString(cursor.getColumnIndex("courseId")));
					videoNode.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
					videoNode.setCourseImageUrl(cursor.getString(cursor.getColumnIndex("courseImageUrl")));
					
					videoNode.setChapter_seq(cursor.getInt(cursor.getColumnIndex("chapter_seq")));
					videoNode.setSection_seq(cursor.getInt(cursor.getColumnIndex("section_seq")));
					videoNode.setSectionId(cursor.getString(cursor.getColumnIndex("sectionId")));
					videoNode.setSectionName(cursor.getString(cursor.getColumnIndex("sectionName")));
					
					videoNode.taskId = cursor.getString(cursor.getColumnIndex("TASK_ID"));
					
					videoNode.filePicName = cursor.getString(cursor.getColumnIndex("file_pic"));
					
					// The node type comes from the stored type column rather than from the
					// requested nodeType, so mixed queries keep each row's real type.
					String type = cursor.getString(cursor.getColumnIndex("type")); 
					videoNode.setNodeType(MCDownloadNodeType.initWithString(type));
					
				    resultList.add(videoNode);
				}
		    }
		    
		}catch(Exception e){
			e.printStackTrace();
			resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE,null),  resultList); 
			return;
		}finally {
			if(cursor != null) {
	        	cursor.close();
	        }
		}
		
		if (resultList.size() > 0) { 
			resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS,null),  resultList); 
		} else { 
			resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY,null),  resultList); 
		} 
		
	}  
	
	/**
	 * Counts the course's sections that are still relevant downloads. createSqlByType gives the
	 * SFP-only clause for every type except MC_SFP_AND_VIDEO_TYPE, so only those two selections
	 * reach the provider here.
	 */
	@Override
	public void getSectionCountByCourseId(MCDownloadNodeType nodeType,String courseId, MCAnalyzeBackBlock resultBack,Context mContext) {
        
		Cursor cursor = null;
		List<Integer> resultList = new ArrayList<Integer>();
		int count = 0;
		
		try{  
			 
			String sql = createSqlByType(nodeType);
			String where = sql +" and courseId = ?";  
			 
		    cursor = mContext.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, DBCommon.DownloadColumns.projects,where, new String[]{String.valueOf(courseId)}, null);
		    
		    if(cursor != null){
			    while (cursor.moveToNext()) { 
			    	String type  = cursor.getString(cursor.getColumnIndex("type"));
			    	int typeValue = Integer.valueOf(type);
			    	 
			    	// SFP rows count only when their sectionId ends with "SFP". Unlike the
			    	// total-size method, a null sectionId is skipped here instead of throwing.
			    	if(MCDownloadNodeType.MC_SFP_TYPE.value() == typeValue){//SFP 下载状态(文件名)
				    	String sectionId = cursor.getString(cursor.getColumnIndex("sectionId")); 
				    	if(sectionId != null && sectionId.endsWith("SFP")){
				    		count++;
				    	}
				    }else{//视频下载状态(大小)
				    	long downloadSize  = cursor.getLong(cursor.getColumnIndex("downloadSize"));
						long fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
						// An unfinished video counts, such as fileSize 100 with downloadSize 40. A
						// finished one counts only while its file still exists on the phone or SD
						// card, so 100 of 100 with the file deleted adds nothing.
						if(downloadSize != fileSize){//下载未完成
							count++;
						}else{//下载完成,根据文件名判断SD卡或手机上是否还存在
		    				String fileName = cursor.getString(cursor.getColumnIndex("filename"));
		    				if(FileUtils.isFileExistsInPhoneOrSdcard(fileName,mContext)){
		    					count++;
		    				}
						}
				    } 
				} 
		    }
		    
		}catch(Exception e){
			e.printStackTrace();
			// The count is appended only after the loop, so on failure the callback receives an
			// empty list.
			resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE,null),  resultList); 
			return;
		}finally {
			if(cursor != null) {
	        	cursor.close();
	        }
		}
		// Zero is still reported as SUCCESS with a single-element list, so callers never see EMPTY
		// from this method.
		resultList.add(Integer.valueOf(count));
		resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS,null),  resultList); 
	}
	
	/**
	 * Returns every row of the course as a full node, including the picture, thumbnail, xml path
	 * and item id that the other queries leave unset.
	 */
	@Override
	public void getAllDownloadSectionByCourseId(MCDownloadNodeType nodeType,String courseId,MCAnalyzeBackBlock resultBack,Context mContext) {
		
		Cursor cursor = null;
		List<MCDownloadVideoNode> resultList = new ArrayList<MCDownloadVideoNode>();
		
		try{  
			 
			String where = ""; 
			if(nodeType != null){
				if(nodeType == MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE){
					where = createSqlByType(nodeType) + "and";
				}else{
					where = "type='" + nodeType.value() + "'"+ "and";
				}
			}
			
			where +=  " courseId=?";  
			
		    cursor = mContext.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, DBCommon.DownloadColumns.projects,where, new String[]{String.valueOf(courseId)}, null);
		    
		    while (cursor.moveToNext()) {
		    	MCDownloadVideoNode videoNode = new MCDownloadVideoNode(mContext);
				
				/************************************************** 课程基本信息 *********************************************************************/
				videoNode.setCourseId(cursor.getString(cursor.getColumnIndex("courseId")));
				videoNode.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
				videoNode.setCourseImageUrl(cursor.getString(cursor.getColumnIndex("courseImageUrl")));
				
				/************************************************** 课时基本信息 *********************************************************************/
				videoNode.setChapter_seq(cursor.getInt(cursor.getColumnIndex("chapter_seq")));
				videoNode.setSection_seq(cursor.getInt(cursor.getColumnIndex("section_seq")));
				videoNode.setSectionId(cursor.getString(cursor.getColumnIndex("sectionId")));
				videoNode.setSectionName(cursor.getString(cursor.getColumnIndex("sectionName")));
				videoNode.setResourceSection(cursor.getString(cursor.getColumnIndex("resourceSection")));
	
				
				/************************************************** 下载任务信息 *********************************************************************/
				videoNode.downloadUrl = cursor.getString(cursor.getColumnIndex("downloadUrl"));
				String fileName = cursor.getString(cursor.getColumnIndex("filename")) == null ? videoNode.getSectionId(): cursor.getString(cursor.getColumnIndex("filename"));
		    	videoNode.filename = fileName;
				videoNode.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
				videoNode.downloadSize = cursor.getLong(cursor.getColumnIndex("downloadSize"));
				videoNode.taskId = cursor.getString(cursor.getColumnIndex("TASK_ID"));
				
				videoNode.filePicName = cursor.getString(cursor.getColumnIndex("file_pic"));
				videoNode.thumbName = cursor.getString(cursor.getColumnIndex("thumb"));
				videoNode.setWareXmlPath(cursor.getString(cursor.getColumnIndex("xmlPath")));
				videoNode.setItemId(cursor.getString(cursor.getColumnIndex("itemId")));
				
				// As in getAllDownloadCourse, the node type is taken from each row's stored type
				// column.
				String type  = cursor.getString(cursor.getColumnIndex("type"));
				videoNode.setNodeType(MCDownloadNodeType.initWithString(type));
				
			    resultList.add(videoNode);
		    } 
		    
		}catch(Exception e){
			e.printStackTrace();
			resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE,null),  resultList); 
			return;
		}finally {
			if(cursor != null) {
	        	cursor.close();
	        }
	         
		} 
		
		if (resultList.size() > 0) { 
			resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS,null),  resultList); 
		} else { 
			resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY,null),  resultList); 
		}
	}  
	
	/**
	 * Collects the non-empty filenames of every row whose resourceSection matches, regardless of
	 * type. It reports SUCCESS even after an exception, passing whatever names were gathered up to
	 * that point.
	 */
	@Override
	public void getSFPFilenameBySectionId(String sectionId,MCAnalyzeBackBlock resultBack,Context mContext){
		Cursor cursor = null;
		List<String> list = new ArrayList<String>();
		try{  
			 
			String where = " resourceSection=?";  
			
		    cursor = mContext.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, DBCommon.DownloadColumns.projects,where, new String[]{String.valueOf(sectionId)}, null);
		    
		    while (cursor.moveToNext()) {
		    	String fileName  = cursor.getString(cursor.getColumnIndex("filename"));
		    	if(!TextUtils.isEmpty(fileName)){
		    		list.add(fileName);
		    	}
		    } 
		    
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if(cursor != null) {
	        	cursor.close();
	        }
		} 
		
		resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS,null),  list); 
	
	}
	
	/**
	 * Returns the OR clause covering SFP and video for MC_SFP_AND_VIDEO_TYPE, and the SFP clause
	 * for any other argument, including MC_VIDEO_TYPE and null. The padding spaces let callers
	 * append "and ..." directly.
	 */
	private String createSqlByType(MCDownloadNodeType nodeType){
		String where = "";
		if(nodeType == MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE){ 
			where = " (type='" + MCDownloadNodeType.MC_SFP_TYPE.value()+"' or type = '"+MCDownloadNodeType.MC_VIDEO_TYPE.value()+"')  ";  
		}else{
			where = " type='" + MCDownloadNodeType.MC_SFP_TYPE.value() +"' ";
		}
		return where;
	}

	/**
	 * Copies each file to the path obtained by swapping orgPath for targetPath and optionally
	 * deletes the originals. The download queue is paused while this runs.
	 */
	@Override
	public void removeVideoToNewDisk(final List<String> fileList,final String orgPath,final String targetPath,final boolean deleteOrg,final TextView tipView, final MCAnalyzeBackBlock resultBack,final Context mContext) {
		
		MCAsyncTask asyncTask = new MCAsyncTask(new MCAsyncTaskInterface() {
			
			@Override
			public String DoInBackground(MCAsyncTask asyncTask) {
				try{
					// This early return still runs the finally block, so resumeDownLoadingTask is
					// called even though pauseDownLoadingTask was not.
					if(fileList == null || fileList.size() == 0){
						return "SUCCESS";
					}
					//1.暂停下载任务
					MCDownloadQueue.getInstance().pauseDownLoadingTask();
					
					//2.移动文件
					int count = 0;
					for(String filePath : fileList){
						//复制到目标文件
						count++;
						// Progress is published before the copy, so "[1/3]" is shown while the
						// first file is still being copied.
						asyncTask.publishProgress(count);
						// For example, "/sdcard/v/1.mp4" with orgPath "/sdcard" and targetPath
						// "/ext" becomes "/ext/v/1.mp4".
						String targetPaht = filePath.replace(orgPath, targetPath);
						FileUtils.fileChannelCopyByPath(filePath, targetPaht);
					} 
					
					//3.删除原来的文件
					if(deleteOrg){
						for(String filePath : fileList){ 
							File orgFile = new File(filePath);
							if(orgFile.exists()){
								orgFile.delete();
							}
						}
					}
					
				}catch(Exception e){
					e.printStackTrace();
					// The finally block still resumes the queue before "FAIL" reaches
					// DoAfterExecute.
					return "FAIL";
				}finally{
					//4.恢复下载状态
					MCDownloadQueue.getInstance().resumeDownLoadingTask();
				}
				
				return "SUCCESS";
			}

			@Override
			public void DoAfterExecute(String result) {
				MCServiceResult statusResult = null;
				// Any string other than "SUCCESS" maps to FAILURE. The result string travels as
				// the result's data, and the callback list is null.
				if("SUCCESS".equals(result)){
					statusResult = MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS,result);
				}else{
					statusResult = MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE,result); 
				}
				resultBack.OnAnalyzeBackBlock(statusResult, null);
			}  
			
			@Override
			public void onProgressUpdate(Integer value) {
				if (tipView != null) {
					// Shows text such as "[2/5]", using the count published in DoInBackground
					// against the full list size.
					String info = "[" + value + "/" + fileList.size()
							+ "] 已缓存文件处理中……";
					tipView.setText(info);
				}
			}
			
		});    
		
		asyncTask.execute(500);
	}
}
