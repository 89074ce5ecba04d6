/*
 * Holds one download's identity and progress. The volatile fields let the service and runner
 * threads share it. It round-trips through JSON for task.json: fromJson reads back every field
 * that toJson writes, and a missing key throws JSONException.
 */
package com.jalnorio.download;

import com.jalnorio.mediaplayer.DownloadSpeedMeter;

import org.json.JSONException;
import org.json.JSONObject;

/** One video to keep offline: its meta path, the quality, and how far the download has come. */
public class DownloadTask {
	final String id;
	public final String url;
	public final int qualityIndex;
	public volatile int segmentIndex;
	public volatile long offset;
	volatile DownloadState state = DownloadState.Waiting;
	volatile long downloadSize;
	volatile long totalSize;
	/**
	 * speed is not written to JSON, so it starts fresh after a restart.
	 */
	public final DownloadSpeedMeter speed = new DownloadSpeedMeter();

	DownloadTask(String id, String url, int qualityIndex) {
		this.id = id;
		this.url = url;
		this.qualityIndex = qualityIndex;
	}

	public String getId() {
		return id;
	}

	public DownloadState getState() {
		return state;
	}

	public void setState(DownloadState state) {
		this.state = state;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setSizes(long downloadSize, long totalSize) {
		this.downloadSize = downloadSize;
		this.totalSize = totalSize;
	}

	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("id", id).put("url", url).put("qualityIndex", qualityIndex)
				.put("segmentIndex", segmentIndex).put("offset", offset).put("state", state.name())
				.put("downloadSize", downloadSize).put("totalSize", totalSize);
	}

	static DownloadTask fromJson(JSONObject json) throws JSONException {
		DownloadTask task = new DownloadTask(json.getString("id"), json.getString("url"), json.getInt("qualityIndex"));
		task.segmentIndex = json.getInt("segmentIndex");
		task.offset = json.getLong("offset");
		// valueOf throws IllegalArgumentException for a name that matches no constant.
		// DownloadService.onCreate catches it and skips that directory.
		task.state = DownloadState.valueOf(json.getString("state"));
		task.downloadSize = json.getLong("downloadSize");
		task.totalSize = json.getLong("totalSize");
		return task;
	}
}
