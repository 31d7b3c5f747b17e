/*
 * Keeps safe-mode boolean flags in a private SharedPreferences file named "safe_mode_" plus the
 * current process name, and wipes it whenever the stored "qua" value is empty or differs from the
 * version name SafeModeManager reports. The static fields initialize in order, so the file name,
 * the preferences and one shared Editor exist before the static block checks qua. Every write goes
 * through that shared Editor: putBoolean only stages a value, which persists on apply or commit,
 * or on any later apply made through this class.
 */
package com.tencent.safemode;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.base.util.ProcessUtils;

/**
 * 保守模式配置文件
 * 按进程名区分，qua变化时清空
 */

public final class SafeModePrefs {
    private static final String prefsName = "safe_mode_"
            + ProcessUtils.getProcessName(SafeModeManager.getContext());

    private static SharedPreferences prefs = SafeModeManager.getContext().
            getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    private static SharedPreferences.Editor editor = prefs.edit();

    static {
        try {
            String currentQua = SafeModeManager.getVersionName(SafeModeManager.getContext());
            String prefQua = prefs.getString("qua", "");

            if (TextUtils.isEmpty(prefQua)) {
                SafeModeLog.log(8, prefsName, "no qua , clear prefs", null);
                clearPrefs();
            }
            else if (currentQua != null && !currentQua.equals(prefQua)) {
                SafeModeLog.log(8, prefsName, " qua not match, clear prefs", null);
                clearPrefs();
            }
            SafeModeLog.log(8, prefsName, "valid prefs loaded", null);
            // Clear and the new qua share one Editor, and SharedPreferences applies a clear before
            // the puts, so qua survives the wipe.
            putString("qua", currentQua).apply();
        }
        catch (Exception e) {
            // Only this block is guarded; an exception from the field initializers above still
            // fails class loading.
            Log.d(prefsName, e.getMessage(), e);
        }
    }

    /**
     * Drops every stored flag and writes back only the current qua.
     */
    public static void resetQua(){
        clearPrefs();
        putString("qua", SafeModeManager.getVersionName(SafeModeManager.getContext())).apply();
    }

    public static boolean getFlag(String key) {
        return prefs.getBoolean(key, false);
    }

    private static SharedPreferences.Editor putString(String key, String value) {
        return editor.putString(key, value);
    }

    public static SharedPreferences.Editor putBoolean(String key, boolean value){
        return editor.putBoolean(key, value);
    }

    private static SharedPreferences.Editor clearPrefs() {
        return editor.clear();
    }

}
