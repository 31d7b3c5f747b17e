package com.tencent.wns.client;

import android.content.SharedPreferences;

import com.tencent.base.trace.FileTracer;
import com.tencent.base.trace.TracerConfig;
import com.tencent.wns.log.BaseLogger;
import com.tencent.wns.log.WnsLogger2;

public class WnsLogger extends BaseLogger {
    public static volatile WnsLogger instance;

    /**
     * Created lazily on the first logging call, and every later call reuses the same instance.
     */
    private static WnsLogger getInstance() {
        if (instance == null) {
            synchronized (WnsLogger.class) {
                if (instance == null) {
                    instance = new WnsLogger();
                }
            }
        }

        return instance;
    }

    /**
     * Levels used below are 1, 2, 4, 8 and 16. Each is a single bit, and the value is passed to
     * logMessage as is.
     */
    public static final void verbose(String tag, String msg) {
        getInstance().logMessage(1, tag, msg, (Throwable) null);
    }

    public static final void debug(String tag, String msg) {
        getInstance().logMessage(2, tag, msg, (Throwable) null);
    }

    public static final void debugWithThrowable(String tag, String msg, Throwable t) {
        getInstance().logMessage(2, tag, msg, t);
    }

    public static final void info(String tag, String msg) {
        getInstance().logMessage(4, tag, msg, (Throwable) null);
    }

    public static final void infoWithThrowable(String tag, String msg, Throwable t) {
        getInstance().logMessage(4, tag, msg, t);
    }

    public static final void warn(String tag, String msg) {
        getInstance().logMessage(8, tag, msg, (Throwable) null);
    }

    public static final void warnWithThrowable(String tag, String msg, Throwable t) {
        getInstance().logMessage(8, tag, msg, t);
    }

    public static final void error(String tag, String msg) {
        getInstance().logMessage(16, tag, msg, (Throwable) null);
    }

    public static final void errorWithThrowable(String tag, String msg, Throwable t) {
        getInstance().logMessage(16, tag, msg, t);
    }

    /**
     * Installs itself as the inherited logger, then calls onSharedPreferenceChanged once with null
     * arguments while being built.
     */
    public WnsLogger() {
        this.fileTracer = context == null ? null : new FileTracer(new TracerConfig(WnsLogger2.getLogDir(), 7, "Wns.File.Tracer", ".log", 7 * 24 * 3600 * 1000L));
        logger = this;
        onSharedPreferenceChanged((SharedPreferences) null, (String) null);
    }
}
