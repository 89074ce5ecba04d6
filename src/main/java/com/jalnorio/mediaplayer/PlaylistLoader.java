package com.jalnorio.mediaplayer;

/** Loads meta.json on its own thread and hands the result to the callback from that thread. */
class PlaylistLoader extends ChunkReaderBase {

	interface Callback {
		void onLoadResult(PlaylistLoader loader, StreamLoader.LoadResult result);
	}

	final String path;
	final Callback callback;

	PlaylistLoader(SearchServerPool searchServers, ServerPool servers, ServerBlacklist serverData, boolean paused,
				   String path, Callback callback) {
		super(searchServers, servers, serverData, paused);
		this.path = path;
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.onLoadResult(this, loader.fetchWithRetry(path));
	}
}
