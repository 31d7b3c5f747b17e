/*
 * Keeps two timestamps in preferences to tell whether a started run reached its end marker.
 * checkProtection returns false when a begin time is stored but no end time is. Otherwise it
 * records the begin time if none exists and returns true. endProtection records the end time once.
 * Both methods lock on the class.
 */
package com.tencent.stat.common;

import android.content.Context;

/**
 * Detects an initialization that was started but never marked as finished.
 * 
 */
public final class ProtectionGuard {

    /**
     * The value -1 means the key was never stored.
     */
    static long noValue = -1L;

    public synchronized static boolean checkProtection(Context context) {
        long startTime = readTime(context,
                "1.6.2_begin_protection");

        long endTime = readTime(context, "1.6.2_end__protection");

        // A begin time with no end time means an earlier run passed the check but never called
        // endProtection.
        if (startTime > 0 && endTime == noValue) {
            return false;
        }

        // Only the first call stores a begin time. After both times are stored, every later check
        // returns true.
        if (startTime == noValue) {
            writeTime(context, "1.6.2_begin_protection",
                      System.currentTimeMillis());
        }

        return true;
    }

    /**
     * Records the end time stamp, only if none has been stored yet.
     */
    public synchronized static void endProtection(Context context) {
        long endTime = readTime(context, "1.6.2_end__protection");
        // The first end time is kept, and later calls do not overwrite it.
        if (endTime == noValue) {
            writeTime(context, "1.6.2_end__protection",
                      System.currentTimeMillis());
        }
    }

    private static void writeTime(Context context, String key, long value) {
        PrefsHelper.putLong(context, key, value);

    }

    private static long readTime(Context context, String key) {
        return PrefsHelper.getLong(context, key, noValue);
    }

}
