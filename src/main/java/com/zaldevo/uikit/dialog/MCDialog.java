/*
 * Wraps a given view in a plain Dialog of the given style, shows it and returns it so the caller
 * can dismiss it. The short form makes the dialog cancelable.
 */
package com.zaldevo.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 以给定视图和样式显示一个对话框
 */
public class MCDialog {

	public static Dialog show(View view, int styleRes, Context context) {
		return show(view, styleRes, context, true);
	}

	public static Dialog show(View view, int styleRes, Context context, boolean cancelable) {
		Dialog dialog = new Dialog(context, styleRes);
		dialog.setContentView(view);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}
}
