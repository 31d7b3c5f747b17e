/*
 * Boolean flags kept in a private preferences file reached through ServiceLocator's context. A
 * flag is set by storing true and cleared by removing its key, so a missing key reads as false.
 */
package com.tencent.hy.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.hy.common.service.ServiceLocator;

/**
 * 持久化的开关标记（如 "<uin>-SHOW_NEW_GIFT_TIPS"），存在名为 "hy_flags" 的 SharedPreferences 里。
 */
public final class PreferenceFlags {

    private static SharedPreferences prefs() {
        return ServiceLocator.getInstance().context.getSharedPreferences("hy_flags", Context.MODE_PRIVATE);
    }

    public static boolean isSet(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void set(String key) {
        prefs().edit().putBoolean(key, true).apply();
    }

    public static void clear(String key) {
        // Removing the key instead of writing false leaves no entry behind, and isSet still
        // returns false.
        prefs().edit().remove(key).apply();
    }
}
