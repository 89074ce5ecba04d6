/*
 * Forwards each frame size the video renderer reports to the player's setVideoSize.
 */
package com.jalnorio.mediaplayer;

class VideoRendererListener implements com.a.a.a.t.a {
	final MediaPlayerImpl player;

	VideoRendererListener(MediaPlayerImpl player) {
		this.player = player;
	}

	@Override
	public void a(int width, int height) {
		player.setVideoSize(width, height);
	}
}
