package com.zaldevo.base.model;

/**
 * Values read from the "ext" part of a server reply.
 */
public class MCExtraResult {
	private long timestamp;//服务器时间戳(毫秒)

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
