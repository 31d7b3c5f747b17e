package com.tencent.bugly.crashreport;

import android.util.Log;

/** Stand-in for the crash-report SDK's log, which goes to the system log here. */
public class BuglyLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
