/*
 * Writes a performance message to logcat at warning level, only when Global.isDebug() is true.
 */
package com.tencent.base.trace;

import android.util.Log;

import com.tencent.base.Global;

public final class PerfLog {
	private static final PerfLog INSTANCE = new PerfLog();

	public static void logPerf(String message) {
		if (Global.isDebug()) {
			Log.w("wnsPerf", message, null);
		}
	}
}
