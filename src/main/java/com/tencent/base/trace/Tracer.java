/*
 * Base for log sinks: log() filters a record by the enabled flag and the level mask, then passes
 * it to the subclass's write(). Each level is a single bit, so ALL equals 63 and masks can combine
 * levels.
 */
package com.tencent.base.trace;

import com.tencent.base.util.LogUtil;

public abstract class Tracer {
	public volatile int level = Tracer.ALL;
	private volatile boolean enabled = true;

	public static final int VERBOSE = 1;
	public static final int DEBUG = 2;
	public static final int INFO = 4;
	public static final int WARN = 8;
	public static final int ERROR = 16;
	public static final int ASSERT = 32;	
	public static final int ALL = VERBOSE | DEBUG | INFO | WARN | ERROR | ASSERT;

	LogFormatter formatter;

	public Tracer(LogFormatter formatter) {
		this.formatter = formatter;
	}

	public Tracer() {
		this(new LogFormatter());
	}

	public final void log(int level, Thread thread, long time, String tag, String message, Throwable throwable) {
		if (enabled && LogUtil.LevelChecker.has(this.level, level)) {
			try {
				write(level, thread, time, tag, message, throwable);
			} catch (OutOfMemoryError ignored) {}
		}
	}

	protected abstract void write(int level, Thread thread, long time, String tag, String message, Throwable throwable);
}
