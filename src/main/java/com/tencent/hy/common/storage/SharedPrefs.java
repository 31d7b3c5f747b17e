/*
 * Static helpers that read and write longs and byte arrays in one private preferences file,
 * reached through the application context held by ServiceLocator. Byte arrays are stored as Base64
 * strings without line breaks. Every write uses apply, so it returns before the change reaches
 * disk.
 */
package com.tencent.hy.common.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.tencent.hy.common.service.ServiceLocator;

/**
 * 应用级的键值存储（数值与字节块），存在名为 "hy_prefs" 的 SharedPreferences 里。
 */
public final class SharedPrefs {

    /**
     * Looked up on every call, so ServiceLocator's context must be set before any method here
     * runs.
     */
    private static SharedPreferences prefs() {
        return ServiceLocator.getInstance().context.getSharedPreferences("hy_prefs", Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /** 没存过时返回 null。 */
    public static byte[] readBytes(String key) {
        String value = prefs().getString(key, null);
        // Decodes with the same NO_WRAP flag that writeBytes encodes with.
        return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
    }

    public static void writeBytes(String key, byte[] value) {
        prefs().edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP)).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
