/*
 * Parses meta.json into the duration and one QualityTrack per quality, each holding its
 * MediaSegment list in file order.
 */
package com.jalnorio.mediaplayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频的 meta.json：时长（秒，未知为 -1）和各清晰度的分段。
 * {"duration":2.0,"qualities":[{"quality":"360P","url":"","width":640,"height":360,"size":...,
 * "segments":[{"path":"360P/0.flv","start":0.0,"size":...}]}]}
 */
class MediaInfo {
	double duration;
	QualityTrack[] qualities;

	MediaInfo(JSONObject json) throws JSONException {
		duration = json.optDouble("duration", -1);
		JSONArray list = json.getJSONArray("qualities");
		qualities = new QualityTrack[list.length()];
		for (int i = 0; i < qualities.length; i++) {
			JSONObject item = list.getJSONObject(i);
			QualityTrack track = new QualityTrack();
			// quality, the qualities array and each segments array with its path are required, and
			// a missing one throws JSONException. Other fields fall back to -1, an empty string or
			// 0.
			track.qualityCode = item.getString("quality");
			track.url = item.optString("url");
			track.width = item.optInt("width", -1);
			track.height = item.optInt("height", -1);
			track.size = item.optLong("size", -1);
			JSONArray segments = item.getJSONArray("segments");
			track.streams = new MediaSegment[segments.length()];
			for (int j = 0; j < segments.length(); j++) {
				JSONObject segment = segments.getJSONObject(j);
				MediaSegment stream = new MediaSegment();
				stream.path = segment.getString("path");
				// Start seconds become rounded milliseconds, for example 2.0005 s gives 2001.
				stream.startMs = Math.round(segment.optDouble("start", 0) * 1000);
				stream.totalBytes = segment.optLong("size", -1);
				track.streams[j] = stream;
			}
			qualities[i] = track;
		}
	}
}
