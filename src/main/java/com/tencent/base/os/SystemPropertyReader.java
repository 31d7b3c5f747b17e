package com.tencent.base.os;

/**
 * Reads a system property through getprop; defaultValue when it is empty or not read in time.
 */
public final class SystemPropertyReader {
    public static String get(String key, String defaultValue, long timeoutMillis) {
        String value = Shell.execute("getprop " + key, timeoutMillis);
        if (value == null || value.trim().length() == 0) {
            return defaultValue;
        }
        return value.trim();
    }
}
