package com.tencent.base.os;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Messenger;

/**
 * A named worker thread with its Handler (and a Messenger for other processes). A lazy one starts
 * on start() or on the first getHandler().
 */
public class TaskHandler {
    private final String name;
    private final int priority;
    private final Handler.Callback callback;
    private HandlerThread thread;
    private Handler handler;
    public Messenger messenger;

    public TaskHandler(String name, boolean lazy, int priority, Handler.Callback callback) {
        this.name = name;
        this.priority = priority;
        this.callback = callback;
        if (!lazy) {
            start();
        }
    }

    public synchronized void start() {
        if (thread == null) {
            thread = new HandlerThread(name, priority);
            thread.start();
            handler = new Handler(thread.getLooper(), callback);
            messenger = new Messenger(handler);
        }
    }

    public Handler getHandler() {
        start();
        return handler;
    }

    /** Drops every pending message and task. */
    public void clear() {
        getHandler().removeCallbacksAndMessages(null);
    }
}
