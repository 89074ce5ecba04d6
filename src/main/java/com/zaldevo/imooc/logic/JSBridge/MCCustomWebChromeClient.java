/*
 * Turns page alerts into toasts and sends confirm to a native dialog when the context is an
 * Activity. It also fades out an optional loading view when the page reaches full progress. Only
 * the two-argument constructor sets the loading view; with the other constructor, progress reports
 * go only to the base class.
 */
package com.zaldevo.imooc.logic.JSBridge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zaldevo.imooc.ui.view.LoadingNoTitleView;
import com.zaldevo.uikit.toast.MCToast;

/**
 * 网页的 alert 显示为 toast，confirm 交给 MCClientProxy，加载完成时淡出加载视图
 */
public class MCCustomWebChromeClient extends WebChromeClient {

	private Context context;
	private LoadingNoTitleView loading;

	public MCCustomWebChromeClient(Context context) {
		this.context = context;
	}

	public MCCustomWebChromeClient(Context context, LoadingNoTitleView loading) {
		this.context = context;
		this.loading = loading;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		// The alert is confirmed at once, so page script goes on before the toast shows; returning
		// true stops the default dialog.
		result.confirm();
		// Prefixing "" turns a null message into the text "null".
		MCToast.show(context, "" + message);
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		// A dialog needs an Activity; with any other context the base class handles the confirm.
		if (!(context instanceof Activity)) {
			return super.onJsConfirm(view, url, message, result);
		}
		new MCClientProxy((Activity) context).openConfirmDialog(message, result);
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Starts the fade only at 100 percent, and only when a loading view was given and reports
		// isShowing.
		if (newProgress == 100 && loading != null && loading.isShowing()) {
			ObjectAnimator anim = ObjectAnimator.ofFloat(loading, "alpha", 1f, 0f);
			anim.setDuration(600);
			anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// At alpha 0 the view still takes space and touches; GONE removes it from
					// layout once the 600 ms fade ends.
					loading.setVisibility(View.GONE);
				}
			});
			anim.start();
		}
		super.onProgressChanged(view, newProgress);
	}
}
