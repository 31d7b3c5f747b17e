/*
 * Looks up this app's own ApplicationInfo through PackageManager with GET_META_DATA, so its
 * manifest meta-data bundle is filled in; NameNotFoundException propagates to the caller.
 */
package com.tencent.wns.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app's own ApplicationInfo, with its meta-data.
 */
public final class AppInfoUtil {
    public static ApplicationInfo getApplicationInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
    }
}
