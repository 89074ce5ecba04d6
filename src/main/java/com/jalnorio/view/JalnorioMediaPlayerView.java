/*
 * Abstract base for player views. It stores one PlayerViewListener, which replaces any earlier
 * one, and leaves overlay order, duration and position to subclasses as int values.
 */
package com.jalnorio.view;

/**
 * 播放器外壳的基类：子类包装一个播放器，把准备好、缓冲、缓冲结束、播放完成告诉监听者。
 */
public abstract class JalnorioMediaPlayerView {

	public interface PlayerViewListener {
		void onPrepared();

		void onBuffering();

		void onBufferComplete();

		void onCompletion();
	}

	protected PlayerViewListener mPlayerViewListener;

	public void setPlayerViewListener(PlayerViewListener listener) {
		mPlayerViewListener = listener;
	}

	public abstract void setZOrderMediaOverlay(boolean flag);

	public abstract int getDuration();

	public abstract int getCurrentPosition();
}
