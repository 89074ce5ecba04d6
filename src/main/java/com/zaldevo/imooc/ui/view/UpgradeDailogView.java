/*
 * The content view of a download-progress dialog. It inflates its layout into itself, shows an
 * optional title and message, and forwards the clicks of its two buttons to a listener. Clicks do
 * nothing until setNetworkListener has been called.
 */
package com.zaldevo.imooc.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

/**
 * 下载进度的对话框内容: title, text, the progress bar (R.id.upgrade_progress) and the buttons
 * "后台下载" (keep downloading without the dialog) and "取消下载".
 */
public class UpgradeDailogView extends LinearLayout implements View.OnClickListener {

	private TextView titleView;
	private TextView contentView;
	private INetworkListener listener;

	/** title and content may be null: the layout's texts stay. */
	public UpgradeDailogView(Context context, String title, String content) {
		super(context);
		setOrientation(VERTICAL);
		// Passing true attaches the inflated views as children of this layout, which lets the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.upgrade_dailog_view, this, true);
		titleView = (TextView) findViewById(R.id.upgrade_title);
		contentView = (TextView) findViewById(R.id.upgrade_content);
		((Button) findViewById(R.id.upgrade_backgrounder)).setOnClickListener(this);
		((Button) findViewById(R.id.upgrade_cancel)).setOnClickListener(this);
		setTitle(title);
		setContent(content);
	}

	public void setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
	}

	public void setContent(String content) {
		if (!TextUtils.isEmpty(content)) {
			contentView.setText(content);
		}
	}

	public void setNetworkListener(INetworkListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener == null) {
			return;
		}
		// Only two buttons get this listener, so any click that is not the backgrounder button is
		// the cancel button.
		if (v.getId() == R.id.upgrade_backgrounder) {
			listener.backgrounder();
		} else {
			listener.cancel();
		}
	}

	public interface INetworkListener {
		void backgrounder();

		void cancel();
	}
}
