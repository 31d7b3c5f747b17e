package com.tencent.wns.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.base.BaseLibException;
import com.tencent.base.Global;
import com.tencent.base.trace.FileTracer;
import com.tencent.base.trace.Tracer;

/**
 * WNS logging: each line goes to logcat and, once a file tracer is set, to the day's log file.
 * The last logger built is the one the static log() writes through.
 */
public class BaseLogger implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String PREFS_NAME = "wns_log";
    protected static Context context = appContext();
    protected static volatile BaseLogger logger;
    protected FileTracer fileTracer;

    private static Context appContext() {
        try {
            return Global.getContext();
        } catch (BaseLibException e) {
            return null;
        }
    }

    public static void log(int level, String tag, String msg, Throwable t) {
        BaseLogger l = logger;
        if (l != null) {
            l.logMessage(level, tag, msg, t);
        } else {
            Log.println(priority(level), tag, t == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(t));
        }
    }

    private static int priority(int level) {
        switch (level) {
            case Tracer.VERBOSE: return Log.VERBOSE;
            case Tracer.DEBUG: return Log.DEBUG;
            case Tracer.INFO: return Log.INFO;
            case Tracer.WARN: return Log.WARN;
            default: return Log.ERROR;
        }
    }

    public void logMessage(int level, String tag, String msg, Throwable t) {
        Log.println(priority(level), tag, t == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(t));
        if (fileTracer != null) {
            fileTracer.log(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, t);
        }
    }

    /** The file log level (a mask of Tracer levels) comes from the "level" preference. */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (fileTracer != null) {
            fileTracer.level = prefs == null ? Tracer.ALL : prefs.getInt("level", Tracer.ALL);
        }
    }
}
