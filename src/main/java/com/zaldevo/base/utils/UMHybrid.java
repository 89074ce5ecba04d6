/*
 * Parses a umeng: link as JSON and passes its first argument to the matching MobclickAgent call.
 * One instance, built lazily under the class lock, holds the application context.
 */
package com.zaldevo.base.utils;

import android.content.Context;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 友盟混合统计：网页用 umeng:{"functionName":"onEvent","arguments":["事件id"]} 这样的链接调用统计接口
 * （onEvent、onPageStart、onPageEnd），其他链接不处理。
 */
public class UMHybrid {

	private static final String SCHEME = "umeng:";

	private static UMHybrid instance;

	private final Context context;

	private UMHybrid(Context context) {
		// Keeping the application context means the singleton does not hold on to an activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized UMHybrid getInstance(Context context) {
		if (instance == null) {
			instance = new UMHybrid(context);
		}
		return instance;
	}

	public void execute(String url, WebView webView) throws JSONException {
		if (url == null || !url.startsWith(SCHEME)) {
			return;
		}
		// Example: "umeng:{"functionName":"onPageEnd","arguments":["home"]}" gives onPageEnd with
		// "home". Malformed JSON, a missing key or an empty arguments array throws JSONException
		// to the caller.
		JSONObject command = new JSONObject(url.substring(SCHEME.length()));
		String function = command.getString("functionName");
		JSONArray args = command.getJSONArray("arguments");
		// An unknown functionName does nothing.
		if ("onEvent".equals(function)) {
			MobclickAgent.onEvent(context, args.getString(0));
		} else if ("onPageStart".equals(function)) {
			MobclickAgent.onPageStart(args.getString(0));
		} else if ("onPageEnd".equals(function)) {
			MobclickAgent.onPageEnd(args.getString(0));
		}
	}
}
