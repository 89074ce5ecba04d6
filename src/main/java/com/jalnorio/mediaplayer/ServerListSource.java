package com.jalnorio.mediaplayer;

/** Where the list of stream servers for a path is asked for. */
interface ServerListSource {
	String resolveUrl(String path);

	void switchHost();
}
