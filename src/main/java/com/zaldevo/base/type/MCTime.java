package com.zaldevo.base.type;

import java.io.Serializable;

/**
 * A length of time (a duration or a play position) in milliseconds.
 */
public class MCTime implements Serializable {
	private static final long serialVersionUID = 1L;

	private long milliseconds;

	public static MCTime timeWithMilliseconds(long milliseconds) {
		MCTime time = new MCTime();
		time.milliseconds = milliseconds;
		return time;
	}
}
