/*
 * Wraps one onVideoSizeChanged call for a given player and listener as a Runnable that can be
 * posted and run later.
 */
package com.jalnorio.mediaplayer;

class VideoSizeChangedRunnable implements Runnable {
	final MediaPlayerImpl player;
	final JalnorioMediaPlayer.Listener listener;

	VideoSizeChangedRunnable(MediaPlayerImpl player, JalnorioMediaPlayer.Listener listener) {
		this.player = player;
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.onVideoSizeChanged(player);
	}
}
