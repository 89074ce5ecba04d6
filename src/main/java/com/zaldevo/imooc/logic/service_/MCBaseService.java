package com.zaldevo.imooc.logic.service_;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.model.MCCommonResult.MCResultCode;
import com.zaldevo.base.model.MCDataModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONTokener;

/**
 * Base of the services: prepares the request parameters and turns a reply into an
 * MCServiceResult and a list of models.
 */
public class MCBaseService {

	private static final String TAG = MCBaseService.class.getSimpleName();

	/**
	 * 请求参数预处理。The map is sent as it is; the common fields (loginType,
	 * unTyxlLoginToken) are added by MCHttpClient.
	 */
	protected Map<String, String> PreprocessParams(Map<String, String> params, Context context) {
		return params;
	}

	/**
	 * 解析返回数据。A failed request gives its own code and an empty list. Otherwise the reply
	 * decides the code: MCServiceResult.resultWithData for a JSON object (a code it does not
	 * know, or text that is not JSON, counts as failure), success for a bare JSON array. On
	 * success each item (the whole object, or each element of the array) is turned into a model
	 * of class cls; success with no model is reported as MC_RESULT_CODE_EMPTY, so a successful
	 * list is never empty. The callback runs on the main thread.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void analyzeDataWithResult(MCCommonResult commonResult, String resultStr, Class cls,
			final MCAnalyzeBackBlock resultBack) {
		final List resultList = new ArrayList();
		final MCServiceResult serviceResult;

		if (commonResult == null || commonResult.getResultCode() != MCResultCode.MC_RESULT_CODE_SUCCESS) {
			MCResultCode code = commonResult == null ? MCResultCode.MC_RESULT_CODE_FAILURE : commonResult.getResultCode();
			serviceResult = MCServiceResult.resultWithData(code, commonResult == null ? null : commonResult.getResultDesc());
		} else {
			Object json = null;
			try {
				json = new JSONTokener(resultStr).nextValue();
			} catch (Exception e) {
				MCLog.e(TAG, "返回数据不是JSON：" + e.getMessage());
			}
			if (json instanceof JSONArray) {
				// A bare array has no errorCode envelope: it counts as success.
				serviceResult = MCServiceResult.resultWithData(MCResultCode.MC_RESULT_CODE_SUCCESS, null);
			} else {
				serviceResult = MCServiceResult.resultWithData(resultStr);
				if (serviceResult.getResultCode() == null) {
					serviceResult.setResultCode(MCResultCode.MC_RESULT_CODE_FAILURE);
				}
			}
			if (serviceResult.getResultCode() == MCResultCode.MC_RESULT_CODE_SUCCESS) {
				try {
					MCDataModel creator = (MCDataModel) cls.newInstance();
					if (json instanceof JSONArray) {
						JSONArray array = (JSONArray) json;
						for (int i = 0; i < array.length(); i++) {
							MCDataModel model = creator.modelWithData(array.get(i));
							if (model != null) {
								resultList.add(model);
							}
						}
					} else {
						MCDataModel model = creator.modelWithData(resultStr);
						if (model != null) {
							resultList.add(model);
						}
					}
				} catch (Exception e) {
					MCLog.e(TAG, "解析数据失败：" + e.getMessage());
				}
				if (resultList.isEmpty()) {
					serviceResult.setResultCode(MCResultCode.MC_RESULT_CODE_EMPTY);
				}
			}
		}

		if (resultBack == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			resultBack.OnAnalyzeBackBlock(serviceResult, resultList);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					resultBack.OnAnalyzeBackBlock(serviceResult, resultList);
				}
			});
		}
	}
}
