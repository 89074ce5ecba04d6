package com.zaldevo.uikit.toast;

import android.content.Context;
import android.widget.Toast;

import com.zaldevo.imooc.ui.mymooc.MoocApplication;

/**
 * 提示信息
 */
public class MCToast {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * duration in milliseconds: 3500 or more shows the long toast, anything less the short one.
	 */
	public static void show(Context context, String text, int duration) {
		Toast.makeText(context, text, duration >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/** 操作成功的提示 */
	public static void toastSuccess(String text) {
		show(MoocApplication.getInstance(), text);
	}

	/** 操作失败的提示 */
	public static void toastFail(String text) {
		show(MoocApplication.getInstance(), text);
	}
}
