/*
 * Sends course-related POST requests: evaluations, the user's notes, note search and the user's
 * questions. Each method fills an MCBaseRequest with a URL from RequestUrl and a parameter map
 * passed through PreprocessParams, attaches a listener, then posts the request with MCNetwork.
 * When the reply arrives, the listener hands it to analyzeDataWithResult along with the model
 * class to build, and that result reaches the caller's callback. Only the evaluation list rewrites
 * the result first.
 */
package com.zaldevo.imooc.logic.service_;

import android.content.Context;

import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.model.MCCommonResult.MCResultCode;
import com.zaldevo.base.network.MCBaseRequest;
import com.zaldevo.base.network.MCNetwork;
import com.zaldevo.base.network.MCNetworkBackListener;
import com.zaldevo.imooc.logic.model.MCMyNoteModel;
import com.zaldevo.imooc.logic.model.MCMyQuestionModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.model.ZQEvaluationModel;
import com.zaldevo.imooc.logic.utils.RequestUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程相关请求：课程评价，我的笔记（及搜索），我的答疑
 */
public class MCCourseService extends MCBaseService {

	// 课程评价列表，page从1开始
	public void getEvaluationList(int page, int pageSize, String courseId, Context context,
			final MCAnalyzeBackBlock resultBack) {
		MCBaseRequest request = new MCBaseRequest();
		request.requestUrl = RequestUrl.getInstance().GET_EVALUATION_LIST_URL;

		Map<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(page));
		map.put("pageSize", String.valueOf(pageSize));
		map.put("courseId", courseId);
		request.requestParams = PreprocessParams(map, context);

		request.listener = new MCNetworkBackListener() {
			@Override
			public void onNetworkBackListener(MCCommonResult commonResult, final String resultStr) {
				analyzeDataWithResult(commonResult, resultStr, ZQEvaluationModel.class, new MCAnalyzeBackBlock() {
					@Override
					@SuppressWarnings("rawtypes")
					public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {
						// 请求失败时交回null（页面提示网络错误），没有数据时交回空列表
						MCResultCode code = result.getResultCode();
						// Only SUCCESS and EMPTY pass the list on. On EMPTY, analyzeDataWithResult
						// has left the list empty, so the caller gets an empty list rather than
						// null, and the unchanged result still carries the code.
						boolean answered = code == MCResultCode.MC_RESULT_CODE_SUCCESS || code == MCResultCode.MC_RESULT_CODE_EMPTY;
						// resultBack is called here without a null check, so this method needs a
						// non-null callback. The other methods pass theirs to
						// analyzeDataWithResult, which skips a null one.
						resultBack.OnAnalyzeBackBlock(result, answered ? resultList : null);
					}
				});
			}
		};

		MCNetwork.post(request, context);
	}

	// 我的笔记（按登录用户）
	public void getMyNoteList(final MCAnalyzeBackBlock resultBack, Context context) {
		MCBaseRequest request = new MCBaseRequest();
		request.requestUrl = RequestUrl.getInstance().GET_MY_NOTE_LIST_URL;
		// The map is empty, so which user's notes come back is left to the common fields added to
		// every request.
		request.requestParams = PreprocessParams(new HashMap<String, String>(), context);
		request.listener = new MCNetworkBackListener() {
			@Override
			public void onNetworkBackListener(MCCommonResult commonResult, final String resultStr) {
				analyzeDataWithResult(commonResult, resultStr, MCMyNoteModel.class, resultBack);
			}
		};
		MCNetwork.post(request, context);
	}

	// 按关键字搜索我的笔记
	public void searchMyNote(String keyword, final MCAnalyzeBackBlock resultBack, Context context) {
		MCBaseRequest request = new MCBaseRequest();
		request.requestUrl = RequestUrl.getInstance().SEARCH_MY_NOTE_URL;
		Map<String, String> map = new HashMap<String, String>();
		// keyword is stored as given, so a null keyword becomes a null map value.
		map.put("keyword", keyword);
		request.requestParams = PreprocessParams(map, context);
		request.listener = new MCNetworkBackListener() {
			@Override
			public void onNetworkBackListener(MCCommonResult commonResult, final String resultStr) {
				analyzeDataWithResult(commonResult, resultStr, MCMyNoteModel.class, resultBack);
			}
		};
		MCNetwork.post(request, context);
	}

	// 我的答疑（按登录用户）
	public void getMyQuestionList(final MCAnalyzeBackBlock resultBack, Context context) {
		MCBaseRequest request = new MCBaseRequest();
		request.requestUrl = RequestUrl.getInstance().GET_MY_QUESTION_LIST_URL;
		// Same empty parameter map as the note list.
		request.requestParams = PreprocessParams(new HashMap<String, String>(), context);
		request.listener = new MCNetworkBackListener() {
			@Override
			public void onNetworkBackListener(MCCommonResult commonResult, final String resultStr) {
				analyzeDataWithResult(commonResult, resultStr, MCMyQuestionModel.class, resultBack);
			}
		};
		MCNetwork.post(request, context);
	}
}
