/*
 * Eagerly built singleton holding two pools that share one tracking queue and one listener:
 * syncPool over a fair SynchronousQueue and queuePool over a queue bounded at 128. currentPool
 * starts as queuePool and is repointed by ThreadManager.executeTask. rejectCount is the static
 * counter the rejection handler increments.
 */
package com.tencent.od.common.threadpool;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;

public final class ThreadPools {
    private static ThreadPools instance = new ThreadPools();
    /**
     * Package-visible so ThreadManager can choose a pool and reassign currentPool.
     */
    TrackingThreadPool syncPool, queuePool, currentPool;
    public static int rejectCount;

    //用于追踪线程池提交的任务的链表
    private LinkedBlockingQueue<WeakReference<PoolTask>> pendingTasks;
    private NamedThreadFactory normalFactory;
    private NamedThreadFactory lowFactory;
    private NamedThreadFactory highFactory;
    private PoolListener listener;

    private ThreadPools() {
        pendingTasks = new LinkedBlockingQueue<WeakReference<PoolTask>>();
        normalFactory = new NamedThreadFactory("GlobalPool-Nor", Thread.NORM_PRIORITY);
        lowFactory = new NamedThreadFactory("GlobalPool-L", 8);
        highFactory = new NamedThreadFactory("GlobalPool-H", Thread.NORM_PRIORITY);
        listener = new PoolListener() {
        };
        if (null == syncPool) {
            // A SynchronousQueue holds no tasks, so each submit needs an idle thread or a new one,
            // up to 128; beyond that the task is rejected and counted.
            syncPool = new DirectThreadPool(new SynchronousQueue<Runnable>(true), lowFactory);
            syncPool.attach(pendingTasks, listener);
        }
        if (null == queuePool) {
            // Three threads run first, the next tasks wait in the queue up to 128, and only a full
            // queue grows the pool toward 9. With no task finishing, 9 running plus 128 queued
            // accepts 137 tasks, and the 138th is rejected.
            queuePool = new QueuedThreadPool(new LinkedBlockingQueue<Runnable>(128), normalFactory);
            queuePool.attach(pendingTasks, listener);
        }
        currentPool = queuePool;
    }

    public static ThreadPools getInstance() {
        if (null == instance) {
            instance = new ThreadPools();
        }
        return instance;
    }

    public interface Task {
    }

    /**
     * The listener
     */
    public interface PoolListener {
    }
}
