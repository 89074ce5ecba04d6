/*
 * Asks the server whether a newer app version exists: the version, platform and app type go as
 * form values to the checkVersion action, and the reply is handed to analyzeDataWithResult, which
 * reports to resultBack.
 */
package com.zaldevo.imooc.logic.service_;

import android.content.Context;

import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.network.MCBaseRequest;
import com.zaldevo.base.network.MCNetwork;
import com.zaldevo.base.network.MCNetworkBackListener;
import com.zaldevo.imooc.logic.model.MCUpgradeModel;
import com.zaldevo.imooc.logic.utils.Const;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置相关的服务
 */
public class MCSettingService extends MCBaseService {

	/**
	 * 检查版本更新. The reply is one MCUpgradeModel.
	 * 
	 * @param platform 1: Android
	 * @param appType 2: ZQXH
	 */
	public void checkedUpgrade(String versionName, int versionCode, int platform, int appType,
			final MCAnalyzeBackBlock resultBack, Context context) {
		MCBaseRequest baseRequest = new MCBaseRequest();
		baseRequest.requestUrl = Const.SITE_LOCAL_URL + "/mobile/appVersion_checkVersion.action";
		Map<String, String> values = new HashMap<String, String>();
		values.put("versionName", versionName);
		values.put("versionCode", String.valueOf(versionCode));
		values.put("platform", String.valueOf(platform));
		values.put("appType", String.valueOf(appType));
		// Every value is sent as text, so versionCode 12 goes as "12"; the map passes through
		// PreprocessParams of MCBaseService before it becomes the request's parameters.
		baseRequest.requestParams = PreprocessParams(values, context);
		baseRequest.listener = new MCNetworkBackListener() {
			@Override
			public void onNetworkBackListener(MCCommonResult result, String jsonString) {
				// The method returns once the request is posted; the parsed outcome reaches
				// resultBack only through this listener.
				analyzeDataWithResult(result, jsonString, MCUpgradeModel.class, resultBack);
			}
		};
		MCNetwork.post(baseRequest, context);
	}
}
