/*
 * Lets a web page's JavaScript open a link in the app's own browser activity.
 */
package com.zaldevo.imooc.ui.openotherurl;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.zaldevo.imooc.logic.utils.OpenOtherUrlActivity;

/**
 * 网页中的 wahtyopenurl.openUrl(url)：在应用内浏览器打开链接
 */
public class JSOpenWebViewInterface {

	private Activity activity;

	public JSOpenWebViewInterface(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The annotation exposes openUrl to page script; the url is passed on as given in the "url"
	 * extra.
	 */
	@JavascriptInterface
	public void openUrl(String url) {
		Intent intent = new Intent(activity, OpenOtherUrlActivity.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}
}
