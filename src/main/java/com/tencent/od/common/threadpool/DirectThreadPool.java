/*
 * Tracking pool with 2 core threads and up to 128, where extra idle threads end after 5 seconds.
 */
package com.tencent.od.common.threadpool;

import java.util.concurrent.BlockingQueue;

public final class DirectThreadPool extends TrackingThreadPool {
    public DirectThreadPool(BlockingQueue<Runnable> workQueue, NamedThreadFactory factory) {
        super(2, 128, 5, workQueue, factory);
    }
}
