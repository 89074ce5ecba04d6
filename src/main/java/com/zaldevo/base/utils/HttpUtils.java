package com.zaldevo.base.utils;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.zaldevo.base.storage.MCUserDefaults;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.ui.mymooc.MoocApplication;

public class HttpUtils {

	/**
	 * 把登录时保存的cookie(MCHttpClient.saveCookies)交给WebView：the stored Set-Cookie text
	 * and the session id / cookie key values, each for this url.
	 */
	public static void setCookies(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		MCUserDefaults userInfo = MCUserDefaults.getUserDefaults(MoocApplication.getInstance(), Contants.USERINFO_FILE);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		String cookies = userInfo.getString(Contants.COOKIES);
		if (!TextUtils.isEmpty(cookies)) {
			cookieManager.setCookie(url, cookies);
		}
		String[] keys = { Const.JSESSIONID_KEY, Const.COOKIE_KEY };
		for (String key : keys) {
			if (TextUtils.isEmpty(key)) {
				continue;
			}
			String value = userInfo.getString(key);
			if (!TextUtils.isEmpty(value)) {
				cookieManager.setCookie(url, key + "=" + value);
			}
		}
		cookieManager.flush();
	}

	/**
	 * For a url passed whole through URLEncoder.encode: puts back the characters that give the
	 * url its shape (: / ? = &amp;) and writes spaces as %20, so only the other characters stay
	 * encoded.
	 */
	public static String encodeUrl(String url) {
		if (url == null) {
			return null;
		}
		return url.replace("%3A", ":").replace("%2F", "/").replace("%3F", "?").replace("%3D", "=")
				.replace("%26", "&").replace("+", "%20");
	}
}
