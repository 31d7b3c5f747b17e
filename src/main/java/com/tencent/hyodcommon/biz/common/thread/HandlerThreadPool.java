/*
 * Keeps one started HandlerThread per name in a static map guarded by the synchronized getter's
 * class lock; a thread that is no longer alive is replaced by a fresh, started one.
 */
package com.tencent.hyodcommon.biz.common.thread;

import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名字共用的后台 HandlerThread：同名只建一个，建好即启动。
 */
public final class HandlerThreadPool {
    private static final Map<String, HandlerThread> threads = new HashMap<String, HandlerThread>();

    public static synchronized HandlerThread getHandlerThread(String name) {
        HandlerThread thread = threads.get(name);
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread(name);
            thread.start();
            threads.put(name, thread);
        }
        return thread;
    }
}
