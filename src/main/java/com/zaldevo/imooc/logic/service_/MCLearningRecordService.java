/*
 * Sends a learner's study progress to the server and reads it back: click records, timed study,
 * video segments, breakpoint positions and course records, plus an upload of a local log file.
 * Every request method follows one pattern: it builds an MCBaseRequest with a URL from the
 * RequestUrl singleton, fills a string map of form fields, runs the map through PreprocessParams,
 * attaches a listener and posts the request through MCNetwork. Every listener except the log
 * upload's hands the raw reply, a model class and the caller's callback to analyzeDataWithResult
 * from MCBaseService. updateStudyTime ties the parts together. When a network is available, it
 * uploads the log and then replays the offline study records kept in OfflineDao through
 * saveTimeRecord.
 */
package com.zaldevo.imooc.logic.service_;

import android.content.Context;

import com.zaldevo.base.define.MCBaseDefine.MCMediaType;
import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.model.MCCommonResult.MCResultCode;
import com.zaldevo.base.network.MCBaseRequest;
import com.zaldevo.base.network.MCNetwork;
import com.zaldevo.base.network.MCNetworkBackListener;
import com.zaldevo.base.weblog.JalnorioLog;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.model.MCBreakPointModel;
import com.zaldevo.imooc.logic.model.MCCourseModel;
import com.zaldevo.imooc.logic.model.MCLearnOfflineRecord;
import com.zaldevo.imooc.logic.model.MCSectionModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.model.StudyRecordModel;
import com.zaldevo.imooc.logic.save.MCSaveData;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.logic.utils.RequestUrl;
import com.zaldevo.imooc.logic.utils.TimeFormatUtils;
import com.zaldevo.imooc.logic.whatydb.dao.base.OfflineDao;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds no fields, so each call builds its own request and no state is shared between calls.
 */
public class MCLearningRecordService extends MCBaseService implements MCLearningRecordServiceInterface {

	@Override
	// 保存播放记录
	public void saveClickRecord(String resourceId, String itemId, final MCAnalyzeBackBlock resultBack, Context context) {
		MCBaseRequest request = new MCBaseRequest();
		request.requestUrl = RequestUrl.getInstance().SAVE_LEARNING_RECORD;

		Map<String, String> map = new HashMap<String, String>();
		// recordType is fixed at "0" for a click, and the course and item ids are sent exactly as
		// given.
		map.put("recordType", "0");
		map.put("courseId", resourceId);
		map.put("itemId", itemId);
		request.requestParams = PreprocessParams(map, context);

		request.listener = new MCNetworkBackListener() {
			@Override
			public void onNetworkBackListener(MCCommonResult commonResult, final String resultStr) {
				// analyzeDataWithResult receives the reply together with MCCourseModel as the
				// model class and the caller's callback.
				analyzeDataWithResult(commonResult, resultStr, MCCourseModel.class, resultBack);
			}
		};

		MCNetwork.post(request, context);
	}

	// 保存播放时间，学习时长为0或超过600时不上报
	@Override
	public void saveTimeRecord(String resourceId, String itemId, String studyTime, String resourceTotalTime,
			MCMediaType mediaType, final MCAnalyzeBackBlock resultBack, Context context) {
		long seconds = 0;
		try {
			seconds = Long.valueOf(studyTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only a parsed value from 1 to 600 is sent. A null or non-numeric studyTime is caught
		// above and leaves seconds at 0; such a time is answered as empty without a request.
		if (seconds == 0 || seconds > 600) {
			// The callback is optional. When one is given, it is called at once on this thread
			// with an empty list before any request is made, which updateStudyTime relies on to
			// clear records that can never be sent.
			if (resultBack != null)
				resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCResultCode.MC_RESULT_CODE_EMPTY, "学习时长无效"), new ArrayList());
			return;
		}
		MCBaseRequest request = new MCBaseRequest();
		Map<String, String> map = new HashMap<String, String>();
		// Courseware time goes to its own endpoint with scorm-style field names and a fixed
		// percent. Every other media type, video included, goes to the timer endpoint.
		if (mediaType == MCMediaType.MC_COURSEWARE_TYPE) {
			request.requestUrl = RequestUrl.getInstance().SAVE_SFP_LEARNING_RECODE;
			map.put("entity.courseId", resourceId);
			map.put("entity.scormTime", studyTime);
			map.put("entity.totalTime", resourceTotalTime);
			map.put("entity.itemId", itemId);
			map.put("entity.percent", "0.8 ");
		} else {
			request.requestUrl = RequestUrl.getInstance().SAVE_LEARNING_FOR_TIMER;
			map.put("entity.itemId", itemId);
			map.put("entity.courseId", resourceId);
			map.put("entity.studyTime", studyTime);
			// resourceTotalTime is read as seconds and multiplied by 1000 before formatting, so
			// "90" reaches formatTime as 90000. Only this branch parses it; the courseware branch
			// sends the text as given.
			map.put("entity.resourceTotalTime", TimeFormatUtils.formatTime(Long.valueOf(resourceTotalTime) * 1000));
		}

		request.requestParams = PreprocessParams(map, context);
		request.listener = new MCNetworkBackListener() {
			@Override
			public void onNetworkBackListener(MCCommonResult commonResult, final String resultStr) {
				analyzeDataWithResult(commonResult, resultStr, MCCourseModel.class, resultBack);
				System.out.println("SFP==   " + resultStr);
			}
		};

		MCNetwork.post(request, context);
	}

	// 查询课程学习记录
	@Override
	public void getCourseLearnRecord(String resourceId, final MCAnalyzeBackBlock resultBack, Context context) {
		MCBaseRequest request = new MCBaseRequest();
		request.requestUrl = RequestUrl.getInstance().GET_LEARNING_RECORD;

		// The login id is read from the saved user info and sent with the fixed site code, so the
		// records returned belong to the stored user for this course.
		Object userId = MCSaveData.getUserInfo(Contants.USERID, context);
		Map<String, String> map = new HashMap<String, String>();
		map.put("params.courseId", resourceId);
		map.put("params.loginId", userId.toString());
		map.put("params.siteCode", Const.SITECODE);

		request.requestParams = PreprocessParams(map, context);
		request.listener = new MCNetworkBackListener() {
			@Override
			public void onNetworkBackListener(MCCommonResult commonResult, final String resultStr) {
				// The course record reply is parsed against MCSectionModel rather than the course
				// model used by the save calls.
				analyzeDataWithResult(commonResult, resultStr, MCSectionModel.class, resultBack);
			}
		};

		MCNetwork.post(request, context);
	}

	// 获取视频学习记录
	public void getVideoRecord(String resourceId, String itemId, String videoTime, final MCAnalyzeBackBlock resultBack,
			Context context) {
		MCBaseRequest request = new MCBaseRequest();
		request.requestUrl = RequestUrl.getInstance().GET_VIDEO_LEARNING_RECORD;

		Map<String, String> map = new HashMap<String, String>();
		map.put("page.searchItem.courseId", resourceId);
		map.put("page.searchItem.itemId", itemId);
		// videoTime is passed through as text without being parsed or checked.
		map.put("page.searchItem.videoTotalTime", videoTime);

		request.requestParams = PreprocessParams(map, context);
		request.listener = new MCNetworkBackListener() {
			@Override
			public void onNetworkBackListener(MCCommonResult commonResult, final String resultStr) {
				analyzeDataWithResult(commonResult, resultStr, StudyRecordModel.class, resultBack);
			}
		};

		// Goes through post_record rather than post, as do the video segment and breakpoint calls,
		// except xl_getBreakPointPlay.
		MCNetwork.post_record(request, context);
	}

	// 保存视频播放时间段
	public void saveVideoRecord(String resourceId, String itemId, String startTime, String endTime,
			String totalTime, final MCAnalyzeBackBlock resultBack, Context context) {
		MCBaseRequest request = new MCBaseRequest();
		// Shares the timer endpoint with the non-courseware branch of saveTimeRecord, but sends a
		// start and an end instead of a duration. The total time is sent as given, without the
		// seconds-to-milliseconds formatting.
		request.requestUrl = RequestUrl.getInstance().SAVE_LEARNING_FOR_TIMER;

		Map<String, String> map = new HashMap<String, String>();
		map.put("entity.courseId", resourceId);
		map.put("entity.itemId", itemId);
		map.put("entity.startTime", startTime);
		map.put("entity.endTime", endTime);
		map.put("entity.resourceTotalTime", totalTime);

		request.requestParams = PreprocessParams(map, context);
		request.listener = new MCNetworkBackListener() {
			@Override
			public void onNetworkBackListener(MCCommonResult commonResult, final String resultStr) {
				analyzeDataWithResult(commonResult, resultStr, StudyRecordModel.class, resultBack);
			}
		};

		MCNetwork.post_record(request, context);
	}

	// 记录断点播放
	public void saveBreakPointPlay(String resourceId, String itemId, String videoTime,
			final MCAnalyzeBackBlock resultBack, Context context) {
		MCBaseRequest request = new MCBaseRequest();
		request.requestUrl = RequestUrl.getInstance().SAVE_BREAKPOINT_PLAY;

		Map<String, String> map = new HashMap<String, String>();
		map.put("entity.courseId", resourceId);
		map.put("entity.itemId", itemId);
		// The stored position is whatever text the caller passes as videoTime; it is not
		// range-checked here.
		map.put("entity.videoTime", videoTime);

		request.requestParams = PreprocessParams(map, context);
		request.listener = new MCNetworkBackListener() {
			@Override
			public void onNetworkBackListener(MCCommonResult commonResult, final String resultStr) {
				analyzeDataWithResult(commonResult, resultStr, MCBreakPointModel.class, resultBack);
			}
		};

		MCNetwork.post_record(request, context);
	}

	// 获取断点播放记录
	public void getBreakPointPlay(String resourceId, final MCAnalyzeBackBlock resultBack, Context context) {
		MCBaseRequest request = new MCBaseRequest();
		request.requestUrl = RequestUrl.getInstance().GET_BREAKPOINT_PLAY;

		Map<String, String> map = new HashMap<String, String>();
		// When Const.IS_XL is set, the query is narrowed to the item held in the shared
		// Const.ITEM_ID, so that value must be set before calling. Otherwise breakpoints are
		// requested for the whole course.
		if(Const.IS_XL){
			map.put("page.searchItem.itemId",Const.ITEM_ID);
		}
		map.put("page.searchItem.courseId", resourceId);

		request.requestParams = PreprocessParams(map, context);
		request.listener = new MCNetworkBackListener() {
			@Override
			public void onNetworkBackListener(MCCommonResult commonResult, final String resultStr) {
				analyzeDataWithResult(commonResult, resultStr, MCBreakPointModel.class, resultBack);
			}
		};

		MCNetwork.post_record(request, context);
	}
	

	// 按条目获取断点播放记录
	public void xl_getBreakPointPlay(String resourceId,String itemId, final MCAnalyzeBackBlock resultBack, Context context) {
		MCBaseRequest request = new MCBaseRequest();
		// Uses the same endpoint and fields as getBreakPointPlay in its IS_XL case, but the item
		// id comes from the caller and the request goes through post instead of post_record.
		request.requestUrl = RequestUrl.getInstance().GET_BREAKPOINT_PLAY;
		Map<String, String> map = new HashMap<String, String>();
		map.put("page.searchItem.courseId", resourceId);
		map.put("page.searchItem.itemId", itemId);
		request.requestParams = PreprocessParams(map, context);
		request.listener = new MCNetworkBackListener() {
			@Override
			public void onNetworkBackListener(MCCommonResult commonResult, final String resultStr) {
				analyzeDataWithResult(commonResult, resultStr, MCBreakPointModel.class, resultBack);
			}
		};

		MCNetwork.post(request, context);
	}

	// 日志上报接口
	@Override
	public void recordJalnorioLog(final Context context) {
		MCBaseRequest request = new MCBaseRequest();
		Map<String, String> map = new HashMap<String, String>();
        request.requestUrl = "http://log.example/2.was";
        // The timing covers only reading and splitting the file, and it is logged only when there
        // is something to send.
        long startTime=System.currentTimeMillis();
        try {
            // openFileInput reads mooc.txt from the app's private files directory. If the file is
            // missing, the exception is caught below and fileParams stays null.
            FileInputStream inputStream = context.openFileInput("mooc.txt");

            // 日志条目以"@@"分隔，第一段跳过
            String info = JalnorioLog.is2Str(inputStream);
            // For example, "x@@a@@b" splits into three pieces; the first is skipped, giving two
            // "info" parameters, "a" and "b". A file with no "@@" gives a single piece and nothing
            // to send.
            String infoStrs[] = info.split("@@");
            request.fileParams = new ArrayList<NameValuePair>();
            for (int i = 0; i < infoStrs.length; i++) {
                if(infoStrs.length<1)break;
                if(i != 0){
                    try {
                        request.fileParams.add(new BasicNameValuePair("info", infoStrs[i]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nothing is posted when the file was missing or held no piece after the first, so no
        // empty upload is ever made.
        if(request.fileParams==null||request.fileParams.size()==0){
        	return;
        }
        long endTime = System.currentTimeMillis();
        long timeUsed = endTime - startTime;
        MCLog.d("MCLearningRecordService", "解析日志耗时："+timeUsed);
       
		// The form map is left empty; the log entries travel only as fileParams.
		request.requestParams = PreprocessParams(map, context);
		request.listener = new MCNetworkBackListener() {
			@Override
			public void onNetworkBackListener(MCCommonResult commonResult, final String resultStr) {
                if(commonResult.getResultCode()==MCResultCode.MC_RESULT_CODE_SUCCESS){
                    // The path built here is the same file that openFileInput read, so a
                    // successful upload removes the sent log. On failure the file stays and is
                    // read again on the next call.
                    File file=new File(context.getFilesDir().getAbsolutePath()+"/"+"mooc.txt");
                    if(file.exists()){
                       file.delete();
                    }
                    MCLog.d("MCLearningRecordService", "日志上传成功并已删除！");
                }else{
                	MCLog.d("MCLearningRecordService", "日志上传失败！");
                }
			}
		};
		MCNetwork.post(request, context);
	}
	
	// 上报离线学习时间

	public void updateStudyTime(final Context context) {
		// Without a network, neither the log nor the offline records are sent, and nothing in the
		// dao changes.
		if (!MCNetwork.checkedNetwork(context))
			return;
		recordJalnorioLog(context);
		final OfflineDao dao = new OfflineDao();
		final List<MCLearnOfflineRecord> list = dao.queryAll();
		// dao is final so the callbacks below can use it. Each iteration captures its own itemId
		// and studyTime, so a callback updates the record it was sent for.
		for (int i = 0; i < list.size(); i++) {
			final MCLearnOfflineRecord offlineRecord = list.get(i);
			// A stored time of "0" is skipped before any request and left in the dao as it is.
			if (offlineRecord.getStudyTime().equals("0"))
				continue;
			String courseId = offlineRecord.getCourseId();
			final String itemId = offlineRecord.getId();
			final String studyTime = offlineRecord.getStudyTime();
			String resourceTotalTime = offlineRecord.getTotalTime();
			// A stored type of 0 means video; any other stored type is sent as courseware.
			MCMediaType type = offlineRecord.getType() == 0 ? MCMediaType.MC_VIDEO_TYPE
					: MCMediaType.MC_COURSEWARE_TYPE;
			// A study time over 600 or one that can't be parsed is answered as empty by
			// saveTimeRecord; such a record can never be sent, so it is cleared like a sent one.
			saveTimeRecord(courseId, itemId, studyTime, resourceTotalTime, type,
					new MCAnalyzeBackBlock() {
						@Override
						public void OnAnalyzeBackBlock(MCServiceResult serviceResult, List resultList) {
							// Success and empty both lead to dao.updateStudyTime with the time
							// that was sent. Any other result code leaves the record untouched, so
							// the next call to this method queries and sends it again.
							if (serviceResult.getResultCode() == MCResultCode.MC_RESULT_CODE_SUCCESS
									|| serviceResult.getResultCode() == MCResultCode.MC_RESULT_CODE_EMPTY) {
								dao.updateStudyTime(studyTime, itemId);
								MCLog.d("第一次启动测试", "更新成功");
							} else {
								MCLog.d("第一次启动测试", "更新失败");
							}
						}
					}, context);

		}
	}
}
