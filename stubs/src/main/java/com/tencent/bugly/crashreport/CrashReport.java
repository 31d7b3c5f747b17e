package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the crash-report SDK: it records what the app hands it and sends nothing. Like the
 * SDK, init installs its crash handler, which records an uncaught crash and hands it on.
 */
public class CrashReport {
    public static final List<Throwable> caught = new ArrayList<Throwable>();
    public static final List<Throwable> crashes = new ArrayList<Throwable>();
    private static Thread.UncaughtExceptionHandler previous;
    private static boolean installed;
    private static final Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable crash) {
            crashes.add(crash);
            if (previous != null) {
                previous.uncaughtException(thread, crash);
            }
        }
    };
    public static final Map<String, String> userData = new HashMap<String, String>();
    public static String userId;
    public static String appId;
    public static boolean started;

    public static class UserStrategy {
        public String appChannel;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String channel) {
            appChannel = channel;
        }
    }

    /**
     * debug is ignored here, while Bugly uses it to switch on the SDK's debug log output.
     */
    public static synchronized void initCrashReport(Context context, String id, boolean debug, UserStrategy strategy) {
        appId = id;
        started = true;
        if (!installed) {
            installed = true;
            previous = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    public static synchronized void startCrashReport() {
        started = true;
    }

    /**
     * This only clears started: the installed handler ignores the flag and keeps recording
     * crashes, whereas Bugly stops reporting crashes after closeCrashReport.
     */
    public static synchronized void closeCrashReport() {
        started = false;
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static synchronized void postCatchedException(Throwable t) {
        caught.add(t);
    }

    /** The SDK's test crash: throws on the caller's thread. */
    public static void testJavaCrash() {
        throw new RuntimeException("test crash");
    }
}
