/*
 * Delivers a loader's result on the handler thread to onMetaLoaded. The result is dropped if the
 * load was cancelled or the loader is no longer the player's current one, as after stop.
 */
package com.jalnorio.mediaplayer;

class PrepareResultRunnable implements Runnable {
	final MediaPlayerImpl player;
	final PlaylistLoader loader;
	final StreamLoader.LoadResult result;
	PrepareResultRunnable(MediaPlayerImpl player, PlaylistLoader loader, StreamLoader.LoadResult result) {
		this.player = player;
		this.loader = loader;
		this.result = result;
	}

	@Override
	public void run() {
		if (player.loader == loader) {
		    if (result.state == StreamLoader.LoadState.LoadCancel) {
		        return;
            }
			player.onMetaLoaded(result.data);
		}
	}
}
