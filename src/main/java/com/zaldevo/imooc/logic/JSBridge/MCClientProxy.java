/*
 * Answers a page's JavaScript confirm with a native dialog. The page waits until the JsResult gets
 * either confirm or cancel, and each way out of the dialog settles it once.
 */
package com.zaldevo.imooc.logic.JSBridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * 网页 confirm() 的对话框：确定 -> result.confirm()，取消或返回 -> result.cancel()
 */
public class MCClientProxy {

	private Activity activity;

	public MCClientProxy(Activity activity) {
		this.activity = activity;
	}

	public void openConfirmDialog(String message, final JsResult result) {
		// The activity must still be running; showing a dialog for a finished activity throws.
		new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						result.cancel();
					}
				})
				.show();
	}
}
