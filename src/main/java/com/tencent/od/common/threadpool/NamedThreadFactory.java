/*
 * Gives each new thread the factory's single fixed name and priority, so all threads from one
 * factory share a name; Thread.setPriority accepts only 1 to 10.
 */
package com.tencent.od.common.threadpool;

import java.util.concurrent.ThreadFactory;

final class NamedThreadFactory implements ThreadFactory {
    public String name;
    public int priority;

    public NamedThreadFactory(String _name, int _priority) {
        this.priority = _priority;
        this.name = _name;
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread t = new Thread(r, name);
        t.setPriority(priority);
        return t;
    }
}
