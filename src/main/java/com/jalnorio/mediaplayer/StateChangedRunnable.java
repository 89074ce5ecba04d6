/*
 * Delivers one playback-state change to one listener when run, so the call can be posted to
 * another thread.
 */
package com.jalnorio.mediaplayer;

class StateChangedRunnable implements Runnable {
	final MediaPlayerImpl player;
	final JalnorioMediaPlayer.Listener listener;

	StateChangedRunnable(MediaPlayerImpl player, JalnorioMediaPlayer.Listener listener) {
		this.player = player;
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.onPlaybackStateChange(player);
	}
}
