/*
 * Runs tasks one at a time in FIFO order. startNext drops the current task, takes the head of
 * pending and posts it to a Handler. Tasks enter through CompletableTask.post and move the queue
 * on by calling complete.
 */
package com.tencent.hy.common.task;

import android.os.Handler;

import com.tencent.hy.common.utils.Logger2;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class TaskQueue {
    String name;
    /**
     * When false, startNext clears current but starts nothing.
     */
    boolean running = true;
    List<Task> pending = new LinkedList<>();
    /**
     * The task last handed to the handler; null when the queue is idle.
     */
    public Task current;
    private Handler handler;

    /**
     * 全局任务队列
     */
    static final class GlobalHolder {
        public static TaskQueue defaultQueue = new TaskQueue("global_default");
    }

    /**
     * 队列管理器
     */
    public static final class QueueRegistry {
        public static Map<String, TaskQueue> queues = new HashMap<>();
    }

    public TaskQueue(String log_tag) {
        Logger2.info("TaskQueue create:", log_tag);
        // The no-argument Handler is bound to the Looper of the thread that builds the queue, so
        // every task runs on that thread.
        handler = new Handler();
        this.name = log_tag;
    }

    /**
     * 启动下一个任务
     */
    final Task startNext() {
        if (current != null) { // 当前还有未完成的任务
            if (!current.isFinished()) {
                Logger2.error("TaskQueue", "当前任务未结束，但是调用了TaskQueue的next");
            }
            this.current = null;
        }
        if (!running) {
            return null;
        }
        this.current = pending.isEmpty() ? null : pending.remove(0);
        if (this.current == null) {
            return null;
        }
        this.handler.post(this.current);
        return this.current;
    }
}
