/*
 * Shows a spinning, cancellable progress HUD during long operations. The constructor stores the
 * HUD in a static field shared by every instance, so the static show and dismiss act on the most
 * recently built one and need a constructor call first.
 */
package com.zaldevo;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * 加载耗时操作进度条
 *
 */
public class MyProgressDialog {

	private static KProgressHUD hud;
	public MyProgressDialog(Context c, String msg, int imageId) {
		// A null or empty message gives an unlabelled HUD with a gray window. Otherwise the HUD
		// shows the message as its label.
		if(TextUtils.isEmpty(msg)){
			hud = KProgressHUD.create(c).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(true).setWindowColor(Color.GRAY)
					.setAnimationSpeed(2).setDimAmount(0.4f);
		}else{
		hud = KProgressHUD.create(c).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.setLabel(msg)
				.setCancellable(true)
				.setAnimationSpeed(2)
				.setDimAmount(0.4f);
		}
	}
	
	/**
	 * 显示Dialog
	 */
	public static void show() {
		// A failure in show is logged, not rethrown.
		try{
		hud.show();
		}catch(Exception e){
		    Log.e("hud",e.toString());

        }
	}
	public static void dismiss() {
		hud.dismiss();
	}
}
