/*
 * Creates a new SimpleDateFormat for each call, so no formatter is shared between threads.
 * Locale.CHINA fixes how month and weekday names in the text are read.
 */
package com.zaldevo.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期文本解析
 */
public class DateUtil {

	/** 年-月-日 时:分:秒 */
	public static final String FORMAT_LONG = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 按格式解析日期文本，文本不合格式时抛出ParseException
	 */
	public static Date parse(String strDate, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern, Locale.CHINA).parse(strDate);
	}
}
