/*
 * Process-wide holder of the player's SharedPreferences and the one ServerBlacklist built over
 * them. getInstance creates it on first use from the application context, so it holds no activity.
 */
package com.jalnorio.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaldevo.imooc.logic.utils.Const;

/** The player's preferences ("qualityLabel", "black_server_list") and its shared server blacklist. */
class Settings {
	private static Settings instance;
	private final SharedPreferences preferences;
	private final ServerBlacklist serverData;

	private Settings(Context context) {
		preferences = context.getSharedPreferences("jalnorio_mediaplayer", Context.MODE_PRIVATE);
		serverData = new ServerBlacklist(preferences);
	}

	static synchronized Settings getInstance(Context context) {
		if (instance == null) {
			instance = new Settings(context.getApplicationContext());
		}
		return instance;
	}

	/** The site itself answers the stream-server list. */
	SearchServerPool getDefaultSearchServers() {
		// Returns a new pool on each call, always with the single site host; its index still comes
		// from the shared preferences.
		return new SearchServerPool(preferences, new String[]{Const.SITE_LOCAL_URL});
	}

	SharedPreferences getPreferences() {
		return preferences;
	}

	ServerBlacklist getServerData() {
		return serverData;
	}
}
