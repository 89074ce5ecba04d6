package com.jalnorio.mediaplayer;

import android.os.Looper;

/** Shows the SRT cues by media time: the engine clock runs at the playback rate from the last seek. */
class SubtitleRenderer extends com.a.a.a.c.g {
	final MediaPlayerImpl player;

	SubtitleRenderer(MediaPlayerImpl player, com.a.a.a.ad source, com.a.a.a.c.f output, Looper looper) {
		super(source, output, looper);
		this.player = player;
	}

	@Override
	protected long a(long positionUs) {
		return (long) ((positionUs / 1000L - player.positionBase) * player.playbackRate + player.positionBase) * 1000L;
	}
}
