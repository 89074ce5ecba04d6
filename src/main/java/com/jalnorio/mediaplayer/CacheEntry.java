package com.jalnorio.mediaplayer;

/** Bytes of one segment file starting at byte offset start. */
class CacheEntry {
	final byte[] data;
	final String key;
	final long start;

	CacheEntry(byte[] data, String key, long start) {
		this.data = data;
		this.key = key;
		this.start = start;
	}
}
