package com.jalnorio.mediaplayer;

import android.util.Log;

/** Engine events: every state or play-when-ready change is re-reported as the player's state. */
class PlayerEventListener implements com.a.a.a.f.c {
	final MediaPlayerImpl player;

	PlayerEventListener(MediaPlayerImpl player) {
		this.player = player;
	}

	@Override
	public void a(boolean play, int state) {
		player.notifyStateChanged();
	}

	@Override
	public void a(Exception error) {
		Log.e("JalnorioMediaPlayer", Log.getStackTraceString(error));
		player.setState(JalnorioMediaPlayer.PlayerState.PrepareError);
	}
}
