/*
 * Wraps an Android CountDownTimer so callers receive tick and finish events through a small
 * listener interface, without the remaining time.
 */
package com.zaldevo.imooc.logic.utils;

import android.os.CountDownTimer;

/**
 * 倒计时：每隔 countDownInterval 回调 onTick，到时回调 onFinish。start() after cancel() counts down
 * again from the full millisInFuture.
 */
public class MyCountDownTimer {

	private final CountDownTimer timer;
	private onDownTimerEventListener listener;

	public MyCountDownTimer(long millisInFuture, long countDownInterval) {
		timer = new CountDownTimer(millisInFuture, countDownInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				// The listener is read at each callback, so it can be set or replaced after start;
				// with none set, ticks pass silently.
				if (listener != null) {
					listener.onTick();
				}
			}

			@Override
			public void onFinish() {
				if (listener != null) {
					listener.onFinish();
				}
			}
		};
	}

	public void setListener(onDownTimerEventListener listener) {
		this.listener = listener;
	}

	public void start() {
		timer.start();
	}

	public void cancel() {
		timer.cancel();
	}

	public interface onDownTimerEventListener {
		void onTick();

		void onFinish();
	}
}
