package com.jalnorio.mediaplayer;

/** A loading thread over a StreamLoader built from the search servers, the servers and the blacklist. */
class ChunkReaderBase extends Thread {
	final StreamLoader loader;
	volatile boolean cancelled = false;

	ChunkReaderBase(SearchServerPool searchServers, ServerPool servers, ServerBlacklist serverData, boolean paused) {
		loader = new StreamLoader(searchServers, servers, serverData, paused);
	}

	void cancel() {
		cancelled = true;
		loader.cancel();
	}

	void setPaused(boolean paused) {
		loader.setPaused(paused);
	}
}
