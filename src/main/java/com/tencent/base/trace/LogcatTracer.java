/*
 * Sends each record to Android logcat at the matching priority and ignores the thread and time
 * arguments. ASSERT records go through Log.println with the stack trace appended, and values that
 * are not a single known level are dropped.
 */
package com.tencent.base.trace;

import android.util.Log;

public final class LogcatTracer extends Tracer {
	public static final LogcatTracer INSTANCE = new LogcatTracer();
	@Override
	protected final void write(int level, Thread thread, long time, String tag, String message, Throwable throwable) {
		switch (level) {
		case VERBOSE:
			Log.v(tag, message, throwable);
			break;
		case DEBUG:
			Log.d(tag, message, throwable);
			break;
		case INFO:
			Log.i(tag, message, throwable);
			break;
		case WARN:
			Log.w(tag, message, throwable);
			break;
		case ERROR:
			Log.e(tag, message, throwable);
			break;
		case ASSERT:
			Log.println(Log.ASSERT, tag, message + "\n" + Log.getStackTraceString(throwable));
			break;
		default:
			break;
		}
		
	}
}
