/*
 * Wraps the two self-test requests: fetching a paper's questions and submitting answers for
 * grading. Each builds an MCBaseRequest, passes its form values through PreprocessParams and posts
 * it with MCNetwork, and its listener turns the reply into models through analyzeDataWithResult.
 * Grading adds a step: the score fields are read from the reply's top level and the per-question
 * list is cut out of "results" before parsing, so the caller gets both from one callback.
 */
package com.zaldevo.imooc.logic.service_;

import android.content.Context;

import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.model.MCCommonResult.MCResultCode;
import com.zaldevo.base.network.MCBaseRequest;
import com.zaldevo.base.network.MCNetwork;
import com.zaldevo.base.network.MCNetworkBackListener;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.model.MCTestAdditionalData;
import com.zaldevo.imooc.logic.model.MCTestQuesModel;
import com.zaldevo.imooc.logic.model.MCTestResultModel;
import com.zaldevo.imooc.logic.utils.RequestUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自测：取试题、交卷判分
 */
public class MCStudyService extends MCBaseService {

	// 获取试卷的题目，答复为题目数组（MCTestQuesModel，index 从 1 起按页序）
	public void getTestQuestions(String testId, String openCourseId, int questionCount,
			final MCAnalyzeBackBlock resultBack, Context context) {
		MCBaseRequest request = new MCBaseRequest();
		request.requestUrl = RequestUrl.getInstance().GET_TEST_QUESTIONS_URL;

		Map<String, String> map = new HashMap<String, String>();
		map.put("testId", testId);
		map.put("openCourseId", openCourseId);
		// questionCount is sent as decimal text, for example 20 as "20".
		map.put("questionCount", String.valueOf(questionCount));
		request.requestParams = PreprocessParams(map, context);

		request.listener = new MCNetworkBackListener() {
			@Override
			public void onNetworkBackListener(MCCommonResult commonResult, final String resultStr) {
				analyzeDataWithResult(commonResult, resultStr, MCTestQuesModel.class, resultBack);
			}
		};

		MCNetwork.post(request, context);
	}

	/**
	 * 交卷并取成绩。answer is "index:questionId:options|…". The reply carries the scores
	 * (currentScore, maxScore, title, passScore, reDo_num, hasDo_num), attached to the result as
	 * MCTestAdditionalData, and under "results" one MCTestResultModel per question.
	 */
	public void saveTestAndGetResult(String testId, String answer, int saveType,
			final MCAnalyzeBackBlock resultBack, Context context) {
		MCBaseRequest request = new MCBaseRequest();
		request.requestUrl = RequestUrl.getInstance().SAVE_TEST_URL;

		Map<String, String> map = new HashMap<String, String>();
		map.put("testId", testId);
		map.put("answer", answer);
		map.put("saveType", String.valueOf(saveType));
		request.requestParams = PreprocessParams(map, context);

		request.listener = new MCNetworkBackListener() {
			@Override
			public void onNetworkBackListener(MCCommonResult commonResult, final String resultStr) {
				final MCTestAdditionalData additionalData = new MCTestAdditionalData();
				String listStr = resultStr;
				// The scores are read only when both the transport result and the reply's own
				// envelope report success; otherwise additionalData stays empty and the whole
				// reply string goes on to analyzeDataWithResult.
				if (commonResult != null && commonResult.getResultCode() == MCResultCode.MC_RESULT_CODE_SUCCESS
						&& MCServiceResult.resultWithData(resultStr).getResultCode() == MCResultCode.MC_RESULT_CODE_SUCCESS) {
					try {
						JSONObject obj = new JSONObject(resultStr);
						// optString and optInt give "" and 0 for a missing key instead of
						// throwing, so a reply without some score field is still read.
						additionalData.setCurrentScore(obj.optString("currentScore"));
						additionalData.setMaxScore(obj.optString("maxScore"));
						additionalData.setTitle(obj.optString("title"));
						additionalData.setPassScore(obj.optString("passScore"));
						additionalData.setReDo_num(obj.optInt("reDo_num"));
						additionalData.setHasDo_num(obj.optInt("hasDo_num"));
						JSONArray results = obj.optJSONArray("results");
						// the list is read from "results"; the envelope was checked above
						listStr = results == null ? "[]" : results.toString();
					} catch (Exception e) {
						// If the reply is not valid JSON, listStr is still the full reply, and any
						// fields set before the failure stay in additionalData.
						e.printStackTrace();
					}
				}
				// The callback is wrapped so the score data rides on the MCServiceResult: for a
				// reply with currentScore "80" and a two-entry "results" array, resultBack gets a
				// result carrying "80" and the list parsed from those two entries as
				// MCTestResultModel.
				analyzeDataWithResult(commonResult, listStr, MCTestResultModel.class, new MCAnalyzeBackBlock() {
					@Override
					public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {
						// The additional data is attached for every outcome, so on failure it is
						// an empty MCTestAdditionalData rather than null.
						result.setAddtionalData(additionalData);
						// A null resultBack is allowed; the parsing still runs and its outcome is
						// dropped.
						if (resultBack != null) {
							resultBack.OnAnalyzeBackBlock(result, resultList);
						}
					}
				});
			}
		};

		MCNetwork.post(request, context);
	}
}
