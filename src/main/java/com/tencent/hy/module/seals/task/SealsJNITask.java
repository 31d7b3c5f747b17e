/*
 * Base for tasks that hand commands to the native SealsJNI object. The constructor fetches the JNI
 * handle from SealsManager once. run posts the Runnable from createRunnable to the Android main
 * looper, so the native calls happen on the main thread; without a handle it only logs.
 */
package com.tencent.hy.module.seals.task;

import android.os.Handler;
import android.os.Looper;

import com.tencent.hy.module.seals.SealsLogger;
import com.tencent.hy.module.seals.SealsManager;
import com.tencent.sealsplatformteam.cppsdk.SealsJNI;

/**
 * 所有向C++模块提供命令的任务
 */

public abstract class SealsJNITask implements Runnable {
    private final SealsJNI jni;

    protected SealsJNITask() {
        SealsJNI sealsJNI;
        try {
            sealsJNI = SealsManager.getInstance().getJni();
        } catch (SealsManager.NotAvailableException e) {
            SealsLogger.logErrorWithThrowable("SealsJNITask", "管理器不可用", e);
            sealsJNI = null;
        }
        // Captured at construction, so a task built while the manager was unavailable stays unable
        // to run even if the manager becomes available later.
        jni = sealsJNI;
    }

    protected abstract Runnable createRunnable(SealsJNI jni);

    @Override
    public final void run() {
        if (jni != null) {
            // A Handler on the main looper is created on each run, so run itself may be called
            // from any thread.
            new Handler(Looper.getMainLooper()).post(createRunnable(jni));
        } else {
            SealsLogger.logError("SealsJNITask", "run: SealsJNI不可用了");
        }
    }
}
