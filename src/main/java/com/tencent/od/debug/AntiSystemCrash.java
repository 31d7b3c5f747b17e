/*
 * Installs a default uncaught-exception handler that recognises a few known framework crashes by
 * exception type and by classes found in the stack trace. Every crash is logged to Bugly. A
 * recognised crash is not passed on. Any other crash is handed to the default handler that existed
 * when this class was initialised.
 */
package com.tencent.od.debug;

import android.database.sqlite.SQLiteException;
import android.os.Build;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.od.core.report.ExceptionReporter;

public final class AntiSystemCrash {

    /**
     * Initialised when the class loads. install() reads the handler field, which loads the class
     * first, so this holds the earlier handler and not the one installed here.
     */
    private static final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    public static final Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {

        @Override
        public final void uncaughtException(Thread thread, Throwable ex) {
            boolean isTargetClass = false;

            // SQLite errors thrown from the WebView password database
            if (ex instanceof SQLiteException) {
                StackTraceElement[] elements = ex.getStackTrace();
                for (StackTraceElement element : elements) {
                    String clazz = element.getClassName();
                    // A single matching frame anywhere in the trace is enough.
                    if (clazz.equals("com.android.org.chromium.android_webview.PasswordDatabase")) {
                        isTargetClass = true;
                        break;
                    }
                }
            }

            // NPEs passing through both MediaSessionLegacyHelper and PhoneWindow
            if (ex instanceof NullPointerException) {
                StackTraceElement[] elements = ex.getStackTrace();
                boolean findMediaSession = false;
                boolean findPhoneWindow = false;
                for (StackTraceElement element : elements) {
                    String clazz = element.getClassName();
                    if (clazz.equals("android.media.session.MediaSessionLegacyHelper")) {
                        findMediaSession = true;
                    }
                    if (clazz.equals("com.android.internal.policy.impl.PhoneWindow")) {
                        findPhoneWindow = true;
                    }
                }
                // Both classes must appear somewhere in the trace, in any order.
                if (findMediaSession && findPhoneWindow) {
                    isTargetClass = true;
                }
            }

            // SixGod container start failures on Samsung devices, API 22+
            if (ex.getClass().getName().equals("com.sixgod.pluginsdk.exception.SixGodException") &&
                    ex.getMessage().equals("Start Container Activity failed!")) {
                // This case matches only on API 22+ from one named manufacturer. It is also posted
                // to Bugly as a caught exception before being swallowed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
                        isTargetClass = true;
                        ExceptionReporter.reportCaught(ex);
                    }
                }
            }

            String msgLog = "捕获到异常,isTargetClass==" + isTargetClass;
            if (msgLog == null) {
                msgLog = "null";
            }
            BuglyLog.e("AntiSystemCrash", msgLog, ex);
            // If there was no earlier handler, crashes that don't match are only logged.
            if (!isTargetClass && previousHandler != null)
                previousHandler.uncaughtException(thread, ex);
        }
    };

    /**
     * Calling this again reinstalls the same handler and leaves previousHandler unchanged.
     */
    public static void install() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }
}
