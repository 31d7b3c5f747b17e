/*
 * Gates safe-mode logging behind one static flag, so log drops every message until init turns the
 * flag on. init sets it only in the main process or the service process, and each of those
 * branches writes one verbose init line first.
 */
package com.tencent.safemode;

import android.content.Context;

import com.tencent.base.util.ProcessUtils;
import com.tencent.wns.client.WnsLogger;
import com.tencent.base.trace.Tracer;
import com.tencent.wns.log.BaseLogger;

public final class SafeModeLog {
	public static boolean logEnabled;

	public static void log(int priority, String tag, String msg, Throwable tr) {
		if (logEnabled) {
			BaseLogger.log(priority, tag, msg, tr);
		}
	}

	public static void init(Context context) {
		if (ProcessUtils.isMainProcess(context)) {
			WnsLogger.verbose("SafeMode", "initlog");
			logEnabled = true;
		}
		else if (ProcessUtils.isServiceProcess(context)) {
			BaseLogger.log(Tracer.VERBOSE, "SafeMode", "initlog", null);
			logEnabled = true;
		}
	}
}
