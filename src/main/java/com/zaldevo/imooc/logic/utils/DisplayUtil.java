package com.zaldevo.imooc.logic.utils;

import android.content.Context;

import com.zaldevo.base.utils.DensityUtil;

/**
 * dp 与 px 的换算：the same computation as DensityUtil, which it hands on to.
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dipValue) {
		return DensityUtil.dip2px(context, dipValue);
	}
}
