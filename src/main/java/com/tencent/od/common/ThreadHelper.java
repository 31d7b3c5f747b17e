/*
 * Each method fetches the ThreadManager module from ODCore's module manager and uses it. postToUi
 * posts to its work handler, runInBackground calls its runOnUiThread, and getHandler returns its
 * main handler.
 */
package com.tencent.od.common;

import android.os.Handler;

import com.tencent.od.common.threadpool.ThreadManager;

public final class ThreadHelper {

    public static void postToUi(Runnable r) {
        ODCore core = ODCore.getInstance();
        ThreadManager tm = (ThreadManager) core.pluginManager.getModule(ThreadManager.class);
        // getModule creates the manager on demand, so tm is null only after a failed creation, and
        // then the runnable is dropped.
        if (tm != null) {
            tm.getWorkHandler().post(r);
        }
    }

    public static void runInBackground(Runnable r) {
        ODCore core = ODCore.getInstance();
        ThreadManager tm = (ThreadManager) core.pluginManager.getModule(ThreadManager.class);
        if (tm != null) {
            tm.runOnUiThread(r);
        }
    }

    public static Handler getHandler() {
        ODCore core = ODCore.getInstance();
        ThreadManager tm = (ThreadManager) core.pluginManager.getModule(ThreadManager.class);
        if (tm != null) {
            return tm.getMainHandler();
        }
        return null;
    }
}
