/*
 * Static logging front end that writes through a Logger bound to qt_video_logcat.log in the
 * external storage root. Every level method logs only while the debug flag is on. setDebug(true)
 * creates the logger the first time, so debug being true means a logger exists, while trace
 * creates the logger regardless of the flag. Each message is built by buildWholeMessage before it
 * reaches the logger.
 */
package com.tencent.qt.base.video;

import android.os.Environment;

import com.tencent.qt.framework.log.Logger;

import java.io.File;

public class VLog {

	private static Logger logger = null;
	private static final String LOG_FILENAME = "qt_video_logcat.log";
	private static boolean debug = false;

	public static Logger getLogger() {
		return logger;
	}

	/**
	 * Turning debug off keeps the existing logger; the level methods simply stop using it.
	 */
	public synchronized static void setDebug(boolean turnOnDebug) {
		debug = turnOnDebug;
		if (debug && logger == null) {
			logger = Logger.getLogger(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + LOG_FILENAME);
		}

	}

	public static boolean isDebug() {
		return debug;
	}

	/**
	 * Unlike the level methods, this ignores debug and creates the logger if needed before
	 * tracing.
	 */
	public synchronized static void trace(int length) {
		if (logger == null) {
			logger = Logger.getLogger(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + LOG_FILENAME);
		}
		logger.trace(length);
	}

	/**
	 * With no arguments the format is returned untouched, so a message like "load 100%" is logged
	 * literally. With arguments it goes through String.format, so d(tag, "fps=%d", 30) logs
	 * "fps=30".
	 */
	private static String buildWholeMessage(String format,
			Object... objectiveFormatArgs) {
		String resultMsg = null;
		if (objectiveFormatArgs == null || objectiveFormatArgs.length == 0) {
			resultMsg = format;
		} else {
			resultMsg = String.format(format, objectiveFormatArgs);
		}
		return resultMsg;
	}

	public static void d(String tag, String format, Object... objectiveFormatArgs) {
		if (debug) {
			logger.d(tag, buildWholeMessage(format, objectiveFormatArgs));
		}
	}

	/**
	 * The caller evaluates the condition and every argument even when nothing ends up being
	 * logged.
	 */
	public static void d_if(boolean condition, String tag, String format,
			Object... objectiveFormatArgs) {
		if (debug && condition) {
			logger.d(tag, buildWholeMessage(format, objectiveFormatArgs));
		}
	}

	public static void i(String tag, String format, Object... objectiveFormatArgs) {
		if (debug) {
			logger.i(tag, buildWholeMessage(format, objectiveFormatArgs));
		}
	}

	public static void i_if(boolean condition, String tag, String format,
			Object... objectiveFormatArgs) {
		if (debug && condition) {
			logger.i(tag, buildWholeMessage(format, objectiveFormatArgs));
		}
	}

	public static void e(String tag, String format, Object... objectiveFormatArgs) {
		if (debug) {
			logger.e(tag, buildWholeMessage(format, objectiveFormatArgs));
		}
	}

	public static void e_if(boolean condition, String tag, String format,
			Object... objectiveFormatArgs) {
		if (debug && condition) {
			logger.e(tag, buildWholeMessage(format, objectiveFormatArgs));
		}
	}

	public static void e(String tag, Throwable tr) {
		if (debug) {
			logger.e(tag, tr);
		}
	}

	public static void e_if(boolean condition, String tag, Throwable tr) {
		if (debug && condition) {
			logger.e(tag, tr);
		}
	}

	public static void v(String tag, String format, Object... objectiveFormatArgs) {
		if (debug) {
			logger.v(tag, buildWholeMessage(format, objectiveFormatArgs));
		}
	}

	public static void v_if(boolean condition, String tag, String format,
			Object... objectiveFormatArgs) {
		if (debug && condition) {
			logger.v(tag, buildWholeMessage(format, objectiveFormatArgs));
		}
	}

	public static void w(String tag, String format, Object... objectiveFormatArgs) {
		if (debug) {
			logger.w(tag, buildWholeMessage(format, objectiveFormatArgs));
		}
	}

	public static void w_if(boolean condition, String tag, String format,
			Object... objectiveFormatArgs) {
		if (debug && condition) {
			logger.w(tag, buildWholeMessage(format, objectiveFormatArgs));
		}
	}

	/**
	 * Logs the exception at error level under the fixed tag "QTException" rather than printing it
	 * to stderr.
	 */
	public static void printStackTrace(Exception ex) {
		if (debug) {
			logger.e("QTException", ex);
		}
	}

}
