/*
 * Module that lazily creates handlers for the main looper and for a dedicated "OD_SUBTHREAD"
 * HandlerThread. It also offers a static executeTask that sends work to ThreadPools. The getters
 * use double-checked creation under the instance lock. destroy quits the work looper and drops the
 * handlers, so the next getter call creates new ones. executeTask serializes submissions on the
 * class lock.
 */
package com.tencent.od.common.threadpool;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.od.common.module.Module;

public class ThreadManager extends Module {
    private Handler mainHandler;
    private Handler workHandler;
    private Handler execHandler;
    private HandlerThread execThread;

    private ThreadManager() {
    }

    @Override
    public final void init() {
        synchronized (ThreadManager.class) {
            ThreadPools.getInstance();
        }
    }

    public final void runOnUiThread(Runnable action) {
        // Off the main thread the action is posted and runs later; on the main thread it runs
        // inline and has finished before this returns.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            getMainHandler().post(action);
        } else {
            action.run();
        }
    }

    public final Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (this) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public final Handler getWorkHandler() {
        if (workHandler == null) {
            synchronized (this) {
                if (workHandler == null) {
                    execThread = new HandlerThread("OD_SUBTHREAD");
                    execThread.start();
                    workHandler = new Handler(execThread.getLooper());
                }
            }
        }
        return workHandler;
    }

    @Override
    public final void destroy() {
        if (workHandler != null) {
            // Quitting the looper ends the OD_SUBTHREAD thread's loop, so a later getWorkHandler
            // starts a new HandlerThread.
            workHandler.getLooper().quit();
            workHandler = null;
        }
        if (execHandler != null) {
            execHandler.getLooper().quit();
            execHandler = null;
        }
        mainHandler = null;
    }


    public static void executeTask(Runnable runnable, String runnableId, int priority) {
        synchronized (ThreadManager.class) {
            long start = SystemClock.uptimeMillis();
            ThreadPools threadPools = ThreadPools.getInstance();
            PoolTask task = null;
            // Priority 8 or above goes to syncPool with poolType 1, and anything lower goes to
            // queuePool with poolType 2. currentPool is overwritten on each call and holds
            // whichever pool was used last.
            if (priority >= 8) {
                task = new PoolTask(runnableId, priority, runnable);
                task.poolType = 1;
                threadPools.currentPool = threadPools.syncPool;
            } else {
                task = new PoolTask(runnableId, priority, runnable);
                task.poolType = 2;
                threadPools.currentPool = threadPools.queuePool;
            }
            // When the pool refuses the task, RejectCountingHandler only counts it, so this
            // returns normally and the task never runs.
            threadPools.currentPool.execute(task);

        }
    }

}
