/*
 * Wraps a Runnable with an id and a priority, and run only delegates to it. submitTime is taken
 * from uptimeMillis at construction; threadId, waitTime and poolType start at zero for other code
 * to set.
 */
package com.tencent.od.common.threadpool;

import android.os.SystemClock;

/**
 * 线程池任务：带id和优先级的Runnable，记录执行线程与等待时长
 */
public final class PoolTask implements Runnable {
    public final String id;
    public final int priority;
    public final Runnable runnable;
    public long threadId;
    public long waitTime;
    public long submitTime = SystemClock.uptimeMillis();
    public int poolType;

    public PoolTask(String id, int priority, Runnable runnable) {
        this.id = id;
        this.priority = priority;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
