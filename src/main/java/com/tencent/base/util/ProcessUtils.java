package com.tencent.base.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * The process helper.
 */
public final class ProcessUtils {

    /**
     * The main lock.
     */
    private static Object mainLock = new Object();

    /**
     * The context lock.
     */
    private static Object processNameLock = new Object();

    /**
     * Main flag.
     */
    private volatile static Boolean mainProcessCache;

    /**
     * The process name.
     */
    private volatile static String processNameCache;

    /**
     * Checks if it's current process the main process of the apk or not.
     *
     * @param context the context
     * @return true, if main process
     */
    public static boolean isMainProcess(final Context context) {
        if (null != mainProcessCache) {
            return mainProcessCache;
        }

        synchronized (mainLock) {
            if (null != context) {
                String processName = getProcessName(context);
                if (null == processName) {
                    return false;
                }
                String mainProcessName = context.getApplicationInfo().processName;
                return mainProcessCache = processName.equals(mainProcessName);
            }
            return false;
        }
    }

    /**
     * Gets the process name.
     *
     * @return the process name
     */
    public static String getProcessName(final Context context) {
        if (null != processNameCache) {
            return processNameCache;
        }
        synchronized (processNameLock) {
            return processNameCache = findProcessName(context);
        }
    }

    /**
     * Find process name.
     *
     * @param context the context
     * @return the process name
     */
    private static String findProcessName(final Context context) {
        if (null == context) {
            return null;
        }
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> pids = mgr.getRunningAppProcesses();
            if (null != pids && pids.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo appInfo : pids) {
                    if (null != appInfo && appInfo.pid == pid) {
                        return appInfo.processName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Checks if it's service process.
     *
     * @param context the context
     * @return true, if current is service process
     */
    public static boolean isServiceProcess(final Context context) {
        String setting = getProcessName(context);
        return (null != setting && setting.contains(":service"));
    }
}
