/*
 * Reports the system low-memory flag through an ActivityManager fetched once by init().
 */
package com.tencent.base.os;

import android.app.ActivityManager;
import android.content.Context;

import com.tencent.base.Global;

/**
 * System state the base library checks (low memory).
 */
public final class SystemUtil {
    private static volatile ActivityManager activityManager;

    /**
     * Must run after Global is set up; until then isLowMemory returns false.
     */
    public static void init() {
        activityManager = (ActivityManager) Global.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static boolean isLowMemory() {
        ActivityManager am = activityManager;
        // Without init, low memory is never reported.
        if (am == null) {
            return false;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.lowMemory;
    }
}
