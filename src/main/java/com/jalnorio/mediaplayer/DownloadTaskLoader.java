/*
 * Serves a download task's saved meta.json to the player instead of fetching it: run reads the
 * file from the task directory, lets the runner parse it, and reports the bytes to the callback.
 */
package com.jalnorio.mediaplayer;

import android.util.Log;

import org.json.JSONException;

/** Gives the player the meta.json saved with a download task. */
class DownloadTaskLoader extends PlaylistLoader {
	final JalnorioSegDownloadTaskRunner runner;

	DownloadTaskLoader(JalnorioSegDownloadTaskRunner runner, MediaPlayerImpl player) {
		super(runner.searchServers, runner.servers, runner.serverData, false, runner.taskInfo.url, player);
		this.runner = runner;
	}

	@Override
	public void run() {
		byte[] data = runner.loadSavedMeta();
		if (data != null) {
			try {
				runner.parseMeta(data);
			} catch (JSONException e) {
				Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));
				// Unparsable meta is reported as NotFound, the same as a missing file.
				data = null;
			}
		}
		callback.onLoadResult(this, new StreamLoader.LoadResult(
				data == null ? StreamLoader.LoadState.NotFound : StreamLoader.LoadState.Success, data));
	}
}
