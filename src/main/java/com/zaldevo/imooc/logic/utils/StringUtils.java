/*
 * Groups string helpers for request logging, web-address checks, HTML stripping and appending the
 * saved login token to addresses.
 */
package com.zaldevo.imooc.logic.utils;

import android.text.TextUtils;

import com.zaldevo.base.log.MCLog;
import com.zaldevo.imooc.logic.save.MCSaveData;
import com.zaldevo.imooc.ui.mymooc.MoocApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class StringUtils {

	private static final String TAG = StringUtils.class.getSimpleName();

	/**
	 * 是否为网络地址(http:// 或 https:// 开头)
	 */
	public static boolean isNetUrl(String url) {
		if (url == null) {
			return false;
		}
		String lower = url.trim().toLowerCase();
		return lower.startsWith("http://") || lower.startsWith("https://");
	}

	/**
	 * 打印请求地址和参数。Like MCHttpClient's header log, secret values (passwords, tokens) are
	 * printed as "***".
	 */
	public static void printRequestInfo(String url, List<? extends NameValuePair> params) {
		StringBuilder sb = new StringBuilder(url);
		if (params != null) {
			for (int i = 0; i < params.size(); i++) {
				NameValuePair pair = params.get(i);
				String name = pair.getName() == null ? "" : pair.getName().toLowerCase();
				// The check is on the lowercased name, so "userToken" or "PASSWD" are both masked.
				boolean secret = name.contains("passwd") || name.contains("token");
				// The first pair is joined with "?" and the rest with "&", giving url?a=1&b=2 in
				// the log.
				sb.append(i == 0 ? "?" : "&").append(pair.getName()).append("=").append(secret ? "***" : pair.getValue());
			}
		}
		MCLog.d(TAG, "请求参数： " + sb);
	}

	/**
	 * 去掉html标签，得到纯文本。null gives "".
	 */
	public static String htmlStrToTextStr(String htmlStr) {
		if (htmlStr == null) {
			return "";
		}
		// Script and style blocks go first with their content, since the general tag pattern would
		// strip only their tags and leave code in the text.
		String text = htmlStr.replaceAll("(?is)<script[^>]*?>.*?</script>", "");
		text = text.replaceAll("(?is)<style[^>]*?>.*?</style>", "");
		text = text.replaceAll("(?s)<[^>]+>", "");
		// "&amp;" is decoded last, so "&amp;lt;" becomes "&lt;" and not "<".
		text = text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&amp;", "&");
		return text.trim();
	}

	/**
	 * 在地址后加上登录令牌(unTyxlLoginToken)。Without a saved token, or for null, the url is
	 * returned as it is.
	 */
	public static String wrapUrlWithToken(String url) {
		if (url == null) {
			return null;
		}
		String token = MCSaveData.getUserInfo("learloginType", MoocApplication.getInstance()).toString();
		if (TextUtils.isEmpty(token)) {
			return url;
		}
		try {
			token = URLEncoder.encode(token, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
		}
		// The token is joined with "&" when the url already has a query, so "a?x=1" becomes
		// "a?x=1&unTyxlLoginToken=T".
		return url + (url.contains("?") ? "&" : "?") + "unTyxlLoginToken=" + token;
	}
}
