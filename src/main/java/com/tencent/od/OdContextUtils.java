/*
 * Static helpers that find the current process name and, through the AppHolder singleton, the host
 * Application and the context to use inside or outside the shadow container.
 */
package com.tencent.od;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

public final class OdContextUtils {
    /**
     * Matches android.os.Process.myPid against the running app processes. A null context, any
     * thrown exception (such as a null process list) or no matching pid all yield "unknown".
     */
    public static String getProcessName(Context context) {
        if (context == null) {
            return "unknown";
        }
        try {
            String currentProcName;
            ActivityManager.RunningAppProcessInfo processInfo;
            int pid = android.os.Process.myPid();

            ActivityManager manager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procList = manager
                    .getRunningAppProcesses();
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = procList
                    .iterator();
            while (iterator.hasNext()) {
                processInfo = iterator.next();
                // Null entries are skipped, so one bad element does not end the search.
                if (processInfo == null) {
                    continue;
                }
                if (processInfo.pid == pid) {
                    currentProcName = processInfo.processName;
                    return currentProcName;
                }
            }
        } catch (Exception e) {
            return "unknown";
        }
        return "unknown";
    }
    /**
     * 获得宿主的Application；
     */
    public static Application getApplication() {
        // Returns null if AppHolder.setHost has not run, since host starts unset.
        AppHolder appHolder = AppHolder.getInstance();
        return (android.app.Application) appHolder.host;
    }

    /**
     * @param context
     * @return 如果在shadow容器之外，返回传入的context；
     * 如果在shadow容器之内，返回宿主Application的BaseContext；
     *
     */
    public static Context getBaseContextOrDefault(Context context) {
        AppHolder appHolder = AppHolder.getInstance();
        // In shadow mode the host must already be set, otherwise getApplication() returns null and
        // this call throws.
        if (appHolder.shadowMode) {
            return getApplication().getBaseContext();
        }
        return context;
    }

}
