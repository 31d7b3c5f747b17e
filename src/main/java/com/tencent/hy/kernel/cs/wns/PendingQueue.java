/*
 * Keeps one process-wide concurrent queue of objects in static state, which clearQueue empties for
 * every caller.
 */
package com.tencent.hy.kernel.cs.wns;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class PendingQueue {

    private static int maxSize = 8;

    private static ConcurrentLinkedQueue<Object> queue = new ConcurrentLinkedQueue<Object>();


    public static void clearQueue() {
        queue.clear();
    }


}
