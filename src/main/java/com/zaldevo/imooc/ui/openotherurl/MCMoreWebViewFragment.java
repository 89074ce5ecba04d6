/*
 * Shows the in-app browser's "more" menu as a dialog whose three rows run click handlers supplied
 * by the caller.
 */
package com.zaldevo.imooc.ui.openotherurl;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.com.zaldevo.mooc.R;

/**
 * 应用内浏览器的“更多”菜单：在浏览器中打开、复制链接、刷新
 */
public class MCMoreWebViewFragment extends DialogFragment {

	private View.OnClickListener openInBrowser;
	private View.OnClickListener copy;
	private View.OnClickListener reload;

	/**
	 * The empty constructor, which the framework uses when it re-creates fragments, leaves all
	 * three handlers null.
	 */
	public MCMoreWebViewFragment() {
	}

	public MCMoreWebViewFragment(View.OnClickListener openInBrowser, View.OnClickListener copy,
			View.OnClickListener reload) {
		this.openInBrowser = openInBrowser;
		this.copy = copy;
		this.reload = reload;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getDialog() is null when the fragment is embedded rather than shown as a dialog. The
		// title is removed before any content view exists, as requestWindowFeature requires.
		if (getDialog() != null) {
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		View view = inflater.inflate(R.layout.more_webview_dialog, container, false);
		view.findViewById(R.id.tv_open_browser).setOnClickListener(openInBrowser);
		view.findViewById(R.id.tv_copy_url).setOnClickListener(copy);
		view.findViewById(R.id.tv_reload).setOnClickListener(reload);
		return view;
	}
}
