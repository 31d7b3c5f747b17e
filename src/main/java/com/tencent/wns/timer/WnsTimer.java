package com.tencent.wns.timer;

import java.io.Serializable;

/**
 * A time window [start, end] (ms) that TimerCenter fires while it is open and once more when it
 * has passed; kept across restarts by serialization.
 */
public class WnsTimer implements Serializable {
	private static final long serialVersionUID = 1L;

	public final String id;
	public final long start;
	public final long end;
	public final boolean wifiOnly;

	public WnsTimer(String id, long start, long end, boolean wifiOnly) {
		this.id = id;
		this.start = start;
		this.end = end;
		this.wifiOnly = wifiOnly;
	}
}
