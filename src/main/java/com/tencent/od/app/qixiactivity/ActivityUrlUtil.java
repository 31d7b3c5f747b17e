/*
 * Helpers for activity pages. One appends room, host, user, gender, version and package query
 * parameters to an activity URL. The other checks an icon group against the accepted range.
 * Package name and version name are read from the application once and then cached in static
 * fields.
 */
package com.tencent.od.app.qixiactivity;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.od.OdContextUtils;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.KernelUtil;

public final class ActivityUrlUtil
{
    private static String packageName;
    private static String versionName;

    public static String appendUrlParams(String activityUrl, long roomId, long hostId)
    {
        if (TextUtils.isEmpty(activityUrl)) {
            return activityUrl;
        }
        // Filled lazily. If the package lookup throws, versionName stays null, the lookup runs
        // again on the next call, and this URL gets the text null as its version.
        if (versionName == null) {
            ActivityUrlUtil.packageName = OdContextUtils.getApplication().getPackageName();
            try {
                versionName = OdContextUtils.getApplication().getPackageManager().getPackageInfo(
                        ActivityUrlUtil.packageName, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Uses '&' when character code 63 appears anywhere in the URL, and '?' to start the query
        // otherwise. With room 5 and host 7 the result ends in roomid=5&hostid=7&uid=… followed by
        // gender, version and package.
        String str = (activityUrl.lastIndexOf(63) != -1) ? "&" : "?";
        return new StringBuilder(activityUrl).append(str).append("roomid=").append(
                roomId).append("&hostid=").append(hostId).append("&uid=").append(
                ODCore.getUin()).append("&gender=").append(KernelUtil.getCurrentUser().getKind()).append(
                "&version=").append(versionName).append("&package=").append(
                packageName).toString();
    }


    /**
     * True only for 20 through 28 inclusive; 19 and 29 both return false.
     */
    public static boolean isValidGroup(int iconGroup)
    {
        return (iconGroup == 20) | (iconGroup == 21) | (iconGroup == 22) | (iconGroup == 23) | (iconGroup == 24) | (iconGroup == 25) | (iconGroup == 26) | (iconGroup == 27) | (iconGroup == 28);
    }
}
