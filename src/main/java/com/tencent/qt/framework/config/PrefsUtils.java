/*
 * Static helpers that read and write single values in the app's default SharedPreferences, looked
 * up through the given Context on every call.
 */
package com.tencent.qt.framework.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 应用默认 SharedPreferences 的读写。
 */
public final class PrefsUtils {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int loadPrefInt(Context context, String key, int defValue) {
        // If the key holds a value of another type, getInt throws ClassCastException instead of
        // returning defValue.
        return prefs(context).getInt(key, defValue);
    }

    public static void savePrefInt(Context context, String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // load that follows sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean loadPrefBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void savePrefBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String loadPrefString(Context context, String key) {
        // Returns null when the key is absent.
        return loadPrefString(context, key, null);
    }

    public static String loadPrefString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void savePrefString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
