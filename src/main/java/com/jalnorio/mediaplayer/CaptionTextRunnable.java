/*
 * Packages one subtitle callback, with its player and text, as a Runnable to run later.
 */
package com.jalnorio.mediaplayer;

class CaptionTextRunnable implements Runnable {
	final MediaPlayerImpl player;
	final JalnorioMediaPlayer.Listener listener;
	final String text;

	CaptionTextRunnable(MediaPlayerImpl player, JalnorioMediaPlayer.Listener listener, String text) {
		this.player = player;
		this.listener = listener;
		this.text = text;
	}

	@Override
	public void run() {
		listener.onSubtitle(player, text);
	}
}
