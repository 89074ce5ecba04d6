/*
 * Shows a web page in an in-app WebView, starting from the "url" intent extra. Back, from either
 * the key or the toolbar icon, steps back through the WebView history and only leaves the activity
 * when no history is left, while the close label finishes at once. The more icon opens a menu
 * dialog built from three listeners, which open the current page in the system browser, copy its
 * address to the clipboard, or reload it, each then dismissing that dialog. The chrome client
 * drives the progress bar and the title text.
 */
package com.zaldevo.imooc.logic.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.dialog.MCCreateDialog;
import com.zaldevo.imooc.logic.JSBridge.MCCustomWebChromeClient;
import com.zaldevo.imooc.logic.JSBridge.MCCustomWebViewClient;
import com.zaldevo.imooc.ui.base.MCBaseActivity;
import com.zaldevo.imooc.ui.openotherurl.MCMoreWebViewFragment;
import com.zaldevo.uikit.toast.MCToast;

import java.util.ArrayList;
import java.util.List;

public class OpenOtherUrlActivity extends MCBaseActivity {
	private WebView wb_otherUrl;
	private ImageView iv_Back, iv_MoreMenu;
	private TextView tv_Close,tv_WebviewTitle;
	private SeekBar seekBar;
	/**
	 * Replaced with a new dialog on each more-menu tap; dismiss() acts on the latest one, so the
	 * menu listeners assume it has been shown first.
	 */
	private MCMoreWebViewFragment diaLog;
	private String url;
	private List<String> listUrl;
	private InputMethodManager imm;

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_pictxt);
		url = this.getIntent().getStringExtra("url");
		// Order matters: initView finds the views that initData and initEvent use, and initData
		// sets imm, which onKeyDown needs.
		initView();
		initData();
		initEvent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The keyboard is hidden before navigating; if webViewBack finds no history, the key falls
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			imm.hideSoftInputFromWindow(wb_otherUrl.getApplicationWindowToken(),0);
			if (webViewBack()) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 点击事件
	 */
	private void initEvent() {
		iv_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NotWebViewBack();
			}
		});
		tv_Close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The three menu listeners are assigned here, before the more-menu click handler that
		// passes them to the dialog is registered, so they are set whenever that handler runs.
		openOtherUrlListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getUrl reads the WebView's current address, which after link clicks can differ
				// from the url extra.
				WebViewUtil.openSystemWebView(getUrl());
				dismiss();
			}
		};
		ReloadListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wb_otherUrl.reload();
				dismiss();
			}
		};
		copyOnListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//复制链接到粘贴板
				ClipboardManager clip = (ClipboardManager) OpenOtherUrlActivity.this.getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪切板管理器
				clip.setText(getUrl()); // 复制文本内容到剪切板
				MCToast.show(getApplicationContext(), "已复制到粘贴板");
				dismiss();
				
			}
		};
		iv_MoreMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				diaLog = new MCMoreWebViewFragment(openOtherUrlListener,copyOnListener,ReloadListener);
				diaLog.show(MCCreateDialog.getFragmentTransaction(OpenOtherUrlActivity.this), "showMore");
			}
		});
	}
	private View.OnClickListener openOtherUrlListener,ReloadListener,copyOnListener;
	private void initData() {
		//获取软键盘
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		wb_otherUrl.loadUrl(url);
		listUrl = new ArrayList<String>();
		listUrl.add(url);
		wb_otherUrl.getSettings().setJavaScriptEnabled(true);
		wb_otherUrl.setWebViewClient(new MCCustomWebViewClient(this));
		wb_otherUrl.setWebChromeClient(new MCCustomWebChromeClient(this) {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				boolean isDone = false;
				// At 100 the bar is hidden and reset to 0, so a later load starts from empty; at
				// 60, for example, the bar stays visible showing 60.
				if (newProgress == 100) {
					isDone = true;
				}
				seekBar.setVisibility(isDone ? view.INVISIBLE : view.VISIBLE);
				seekBar.setProgress(isDone?0:newProgress);
			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				tv_WebviewTitle.setText(title);
			}
		});
	}

	/**
	 * Toolbar back: unlike onKeyDown it does not hide the keyboard, and it finishes the activity
	 * when there is no history.
	 */
	private void NotWebViewBack() {
		if (webViewBack()) {
		} else {
			this.finish();
		}
	}

	private boolean webViewBack() {
		boolean CanGoBack = wb_otherUrl.canGoBack();
		if (CanGoBack)
			wb_otherUrl.goBack();
		return CanGoBack;
	}

	private void initView() {
		wb_otherUrl = (WebView) findViewById(R.id.wb_pictxt);
		iv_Back = (ImageView) findViewById(R.id.go_back);
		tv_Close = (TextView) findViewById(R.id.close);
		seekBar = (SeekBar) findViewById(R.id.upgrade_progress);
		iv_MoreMenu=(ImageView)findViewById(R.id.more_menu);
		tv_WebviewTitle=(TextView)findViewById(R.id.webview_title);
	}

	//返回链接
	private String getUrl(){
		return wb_otherUrl.getUrl();
	}
	//隐藏菜单
	private void dismiss(){
		diaLog.dismiss();
	}
	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity's own teardown and must not be used
		// afterwards.
		wb_otherUrl.destroy();
		super.onDestroy();
	}
}
