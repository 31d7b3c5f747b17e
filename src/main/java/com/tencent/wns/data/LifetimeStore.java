/*
 * Static wrapper around one lazily opened SharedPreferences file, "wns_lifetime". Reads go
 * straight to it, while every put and remove returns the same shared Editor, so changes stay
 * pending until flush or a commit on that editor. Because the editor is shared, one caller's
 * commit also writes other callers' pending changes.
 */
package com.tencent.wns.data;

import android.content.SharedPreferences;

import com.tencent.base.Global;

/**
 * Values the WNS code keeps across process restarts. The put/remove calls share one editor;
 * commit() on it, or flush(), writes them.
 */
public final class LifetimeStore {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    /**
     * Both lazy getters synchronize on the class, so concurrent first calls open only one
     * preferences object and one editor.
     */
    private static synchronized SharedPreferences prefs() {
        if (prefs == null) {
            prefs = Global.getSharedPreferences("wns_lifetime");
        }
        return prefs;
    }

    private static synchronized SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = prefs().edit();
        }
        return editor;
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static SharedPreferences.Editor putString(String key, String value) {
        return editor().putString(key, value);
    }

    public static SharedPreferences.Editor putInt(String key, int value) {
        return editor().putInt(key, value);
    }

    public static SharedPreferences.Editor putLong(String key, long value) {
        return editor().putLong(key, value);
    }

    public static SharedPreferences.Editor remove(String key) {
        return editor().remove(key);
    }

    /**
     * Returns commit's result, which is false when writing to storage fails.
     */
    public static boolean flush() {
        return editor().commit();
    }
}
