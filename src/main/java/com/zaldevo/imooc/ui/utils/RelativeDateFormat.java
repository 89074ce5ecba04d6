package com.zaldevo.imooc.ui.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 相对时间：刚刚、n分钟前、n小时前、昨天、n天前，更早的显示日期
 */
public class RelativeDateFormat {

	private static final long ONE_MINUTE = 60000L;
	private static final long ONE_HOUR = 3600000L;
	private static final long ONE_DAY = 86400000L;
	private static final long ONE_MONTH = 30 * ONE_DAY;

	/**
	 * A date in the future or within the last minute gives "刚刚"; a date older than a month gives
	 * the date itself (yyyy-MM-dd).
	 */
	public static String format(Date date) {
		long delta = System.currentTimeMillis() - date.getTime();
		if (delta < ONE_MINUTE) {
			return "刚刚";
		}
		if (delta < ONE_HOUR) {
			return delta / ONE_MINUTE + "分钟前";
		}
		if (delta < ONE_DAY) {
			return delta / ONE_HOUR + "小时前";
		}
		if (delta < 2 * ONE_DAY) {
			return "昨天";
		}
		if (delta < ONE_MONTH) {
			return delta / ONE_DAY + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}
}
