/*
 * Builds MCCommonDialog instances and shows each one at once in a new fragment transaction of the
 * given activity, under the tags okCancel, ok and loading. Each method returns the dialog it
 * showed.
 */
package com.zaldevo.base.dialog;

import android.app.Activity;
import android.app.FragmentTransaction;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.uikit.dialog.MCCommonDialog;

/**
 * 创建并显示常用的 MCCommonDialog
 */
public class MCCreateDialog {

	public static FragmentTransaction getFragmentTransaction(Activity activity) {
		return activity.getFragmentManager().beginTransaction();
	}

	/**
	 * 确定、取消两个按钮
	 */
	public MCCommonDialog createOkCancelDialog(Activity activity, String content) {
		// The ok-cancel and ok dialogs share one layout and a fixed title; the ok dialog differs
		// only by hiding its cancel button.
		MCCommonDialog dialog = new MCCommonDialog("提示", content, R.layout.customdialog_layout);
		dialog.show(getFragmentTransaction(activity), "okCancel");
		return dialog;
	}

	/**
	 * 只有确定按钮
	 */
	public MCCommonDialog createOkDialog(Activity activity, String content) {
		MCCommonDialog dialog = new MCCommonDialog("提示", content, R.layout.customdialog_layout);
		dialog.hideCancel();
		dialog.show(getFragmentTransaction(activity), "ok");
		return dialog;
	}

	/**
	 * 加载中，不能取消
	 */
	public MCCommonDialog createLoadingDialog(Activity activity, String content) {
		MCCommonDialog dialog = new MCCommonDialog("", content, R.layout.dialog_loading_layout);
		dialog.setCancelable(false);
		dialog.show(getFragmentTransaction(activity), "loading");
		return dialog;
	}
}
