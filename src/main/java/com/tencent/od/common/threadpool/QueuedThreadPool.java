/*
 * Tracking pool with 3 core threads and at most 9, where extra idle threads end after one second.
 */
package com.tencent.od.common.threadpool;

import java.util.concurrent.BlockingQueue;

public final class QueuedThreadPool extends TrackingThreadPool {
    public QueuedThreadPool(BlockingQueue<Runnable> workQueue,
                            NamedThreadFactory factory) {
        super(3, 9, 1, workQueue, factory);
    }

}
