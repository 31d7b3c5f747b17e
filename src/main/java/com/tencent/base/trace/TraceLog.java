/*
 * Static logging entry points that stamp each record with the calling thread and the current time,
 * then hand it to one shared Tracer, a LogcatTracer here.
 */
package com.tencent.base.trace;

public final class TraceLog {
	/**
	 * Volatile, so each call reads the current instance; the null checks skip logging when it is
	 * unset.
	 */
	private static volatile Tracer tracer = new LogcatTracer();

    /**
     * logInfo and errorWithoutThrowable are aliases for info, and for error with no throwable.
     */
    public static void logInfo(String tag, String message) {
        info(tag, message);
    }

	public static void info(String tag, String message) {
		if (tracer != null) {
			tracer.log(LogcatTracer.INFO, Thread.currentThread(), System.currentTimeMillis(), tag, message, null);
		}
	}

	public static void errorWithoutThrowable(String tag, String message) {
		error(tag, message, null);
	}

	public static void error(String tag, String message, Throwable throwable) {
		if (tracer != null) {
			tracer.log(LogcatTracer.ERROR, Thread.currentThread(), System.currentTimeMillis(), tag, message, throwable);
		}
	}

	public static void verbose(String tag, String message) {
		if (tracer != null) {
			tracer.log(LogcatTracer.VERBOSE, Thread.currentThread(), System.currentTimeMillis(), tag, message, null);
		}
	}

	public static void debug(String tag, String message) {
		if (tracer != null) {
			tracer.log(LogcatTracer.DEBUG, Thread.currentThread(), System.currentTimeMillis(), tag, message, null);
		}
	}

	public static void warn(String tag, String message) {
		if (tracer != null) {
			tracer.log(LogcatTracer.WARN, Thread.currentThread(), System.currentTimeMillis(), tag, message, null);
		}
	}
}
