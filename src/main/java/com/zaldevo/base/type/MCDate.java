package com.zaldevo.base.type;

import java.io.Serializable;

/**
 * A point in time, in milliseconds since 1970-01-01 UTC.
 */
public class MCDate implements Serializable {
	private static final long serialVersionUID = 1L;

	private long milliseconds;

	public static MCDate dateWithMilliseconds(long milliseconds) {
		MCDate date = new MCDate();
		date.milliseconds = milliseconds;
		return date;
	}
}
