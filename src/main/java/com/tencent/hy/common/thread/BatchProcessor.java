/*
 * Collects items from any thread and processes them in insertion order on the thread that calls
 * run.
 */
package com.tencent.hy.common.thread;

import java.util.Iterator;
import java.util.LinkedList;

public abstract class BatchProcessor<T> implements Runnable {
    private LinkedList<T> items = new LinkedList();

    public final void add(T item) {
        synchronized (this.items) {
            this.items.add(item);
        }
    }

    @Override
    public void run() {
        LinkedList batch;
        // Copies and clears under the lock, then processes outside it, so add is not blocked while
        // items are processed; items added meanwhile wait for the next run.
        synchronized (this.items) {
            batch = (LinkedList) this.items.clone();
            this.items.clear();
        }
        Iterator it = batch.iterator();
        while (it.hasNext()) {
            process((T) it.next());
        }
    }

    public abstract void process(T t);
}
