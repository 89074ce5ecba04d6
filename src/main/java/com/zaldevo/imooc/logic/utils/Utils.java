/*
 * Static helpers for converting strings to numbers with a 0 fallback, throttling repeated clicks
 * through one shared timestamp, converting dip to pixels, building a prompt dialog, and starting
 * dial or email intents. callPhone and sendEmail read URL-encoded text that holds a marker word
 * followed by the number or address.
 */
package com.zaldevo.imooc.logic.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.imooc.logic.model.MCUserModel;
import com.zaldevo.imooc.ui.view.ExitDailogView;

import java.net.URLDecoder;
import java.util.List;

public class Utils {
	
	/**
	 * Both null and non-numeric input end up in the catch and return 0, so a real "0" looks the
	 * same as a parse failure.
	 */
	public static int stringToInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Time of the last click that isFastDoubleClick accepted; it is static, so every caller shares
	 * one throttle.
	 */
	private static long lastClickTime;
	
	/**
	 * 提示退出对话框
	 * @param mContext
	 */
	public static void showAlertDialog(Context mContext) {
		ExitDailogView exit = new ExitDailogView(mContext,
				R.layout.normal_exit_dialog);
		exit.setIExitListener(new ExitDailogView.IExitListener() {
			@Override
			public void exit() {
				
			}

			@Override
			public void cancel() {
			}

			@Override
			public void runback() {
			}
		});
		exit.setTitle(mContext.getResources().getString(
				R.string.alert_title_label));
		exit.setContent(mContext.getResources().getString(
				R.string.wifi_not_use_alert));
		exit.setSubmmitButtonName(mContext.getResources().getString(
				R.string.yes_label));
		exit.showCancelButton(false);
		exit.showDivieLine(false);
	}

	public static Object getExpressionString(Context context, String input,
			String regex, int size) {
		return null;
	}

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Example: a click is accepted at 5000 ms and the next comes at 5600, so timeD is 600, the
		// method returns true and the stored time stays 5000; a tap at 6100 is then accepted. If
		// the clock moves backwards, timeD is 0 or less and the click is accepted.
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static float readPictureDegree(String path) {
		return 0;
	}

	public static boolean isSameToday(String string) {
		return false;
	}

	public static boolean checkUserExist(Context mContext, String id) {
		return true;
	}

	public static List getAllUserUid(Context context) {
		return null;
	}

	public static void showOrHideImage(Context mContext, View v,
			MCUserModel userModel) {
	}

	/**
	 * Same 0-on-failure rule as stringToInt, but the exception is dropped without logging.
	 */
	public static long stringToLong(String value) {
		try {
			return Long.valueOf(value).longValue();
		} catch (NumberFormatException e) {
		}
		return 0;
	}

	public static int dip2px(Context context,float dip) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to the nearest pixel, e.g. 3 dip at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dip * scale + 0.5f);
	}

	public static void callPhone(Context context ,String tel){
		try {

			// The number is the text after the first "打电话" marker. Input without the marker makes
			// phones[1] throw, and a missing call permission makes startActivity throw; both are
			// caught and printed.
			String phones[]=URLDecoder.decode(tel, "utf-8").split("打电话");
			Intent intent=new Intent("android.intent.action.CALL",Uri.parse("tel:"+phones[1]));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void sendEmail(Context context,String emails){
		try {

			// The address is the text after the first "发邮件" marker, and a chooser lets the user
			// pick the mail app.
			String email[]=URLDecoder.decode(emails, "utf-8").split("发邮件");
			Uri uri = Uri.parse("mailto:" + email[1]);
			context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, uri), "请选择邮件类应用"));  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
