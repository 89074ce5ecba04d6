/*
 * Passes a custom event id straight to MobclickAgent.onEvent with the given context.
 */
package com.zaldevo.base.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计的自定义事件
 */
public class YouMengUtils {

	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}
}
