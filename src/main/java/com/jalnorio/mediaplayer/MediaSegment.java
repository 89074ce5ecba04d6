package com.jalnorio.mediaplayer;

/** One segment file of a quality: its path beside meta.json, its start time and its length in bytes. */
class MediaSegment {
	String path;
	long startMs;
	long totalBytes;
}
