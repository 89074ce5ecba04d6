package com.jalnorio.mediaplayer;

/** A hit gives data from offset on; a miss gives the byte where cached data starts again (limit). */
class CacheLookup {
	final byte[] data;
	final int offset;
	final long limit;

	CacheLookup(byte[] data, int offset, long limit) {
		this.data = data;
		this.offset = offset;
		this.limit = limit;
	}
}
