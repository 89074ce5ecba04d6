/*
 * Builds the URL that asks the current search host for a path's stream-server list, and rotates
 * hosts on demand. The index is stored so that later pools start from the same host.
 */
package com.jalnorio.mediaplayer;

import android.content.SharedPreferences;
import android.net.Uri;

/** The search hosts answering the stream-server list; the host in use is remembered in the preferences. */
class SearchServerPool implements ServerListSource {
	final SharedPreferences preferences;
	final String[] hosts;
	int index;

	SearchServerPool(SharedPreferences preferences, String[] hosts) {
		this.preferences = preferences;
		this.hosts = hosts;
		// The stored index is clamped to the array: a saved 3 with 2 hosts gives 1.
		index = Math.max(0, preferences.getInt("search_server_index", 0)) % Math.max(1, hosts.length);
	}

	@Override
	public String resolveUrl(String path) {
		String host = hosts[index];
		if (!host.contains("://")) {
			host = "http://" + host;
		}
		if (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		return host + "/stream/serverList?path=" + Uri.encode(path);
	}

	@Override
	public void switchHost() {
		index = (index + 1) % hosts.length;
		preferences.edit().putInt("search_server_index", index).apply();
	}
}
