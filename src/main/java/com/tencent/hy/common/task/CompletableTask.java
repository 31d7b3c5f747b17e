/*
 * Base for tasks that join a TaskQueue through post and leave it through complete, which starts
 * the queue's next task. Subclasses supply run and must call complete when they are done. Until
 * then the queue keeps this task as current and starts none of the pending ones. The status field
 * records whether the task is idle, queued or running, or finished with a code.
 */
package com.tencent.hy.common.task;

import com.tencent.hy.common.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public abstract class CompletableTask implements Task {
    // -3: not posted, -2: queued or running, 0: success, any other value: failure code
    private int status = -3;
    private int progress;
    /**
     * Public, so it can be swapped; when it is null, post falls back to the global default queue.
     */
    public TaskQueue queue;

    public CompletableTask(TaskQueue taskQueue) {
        if (taskQueue == null) {
            throw new NullPointerException("AbstractCompletableTask: taskQueue == null");
        }
        this.queue = taskQueue;
    }

    /**
     * A post while queued or running (-2) is refused and logged. A finished task can be posted
     * again, with its status and progress reset.
     */
    public final void post() {
        if (status == -2) {
            Logger2.info("AbstractCompletableTask", "post error ：" + status);
            return;
        }
        if (status != -2) {
            this.status = -3;
            this.progress = 0;
        }
        if (this.queue == null) {
            this.queue = TaskQueue.GlobalHolder.defaultQueue;
        }
        this.progress = 1;
        this.status = -2;
        TaskQueue taskQueue = this.queue;
        if (this == null) {
            throw new NullPointerException("task == null; tag=" + taskQueue.name);
        }
        // Joins the end of pending. It starts right away only if the queue is running and idle;
        // otherwise it waits until the current task completes.
        taskQueue.pending.add(this);
        if (taskQueue.running && taskQueue.current == null) {
            taskQueue.startNext();
        }
    }

    /**
     * Ignored unless the status is -2, so a second complete call can't advance the queue twice.
     * Codes -3 and -2 would read as unfinished, so they become -1; for example complete(-2) leaves
     * status -1 and isFinished true.
     */
    public final void complete(int code) {
        if (this.status != -2) {
            Logger2.info("AbstractCompletableTask", "onComplete error：" + this.status);
            return;
        }
        Logger2.info("AbstractCompletableTask", "onComplete " + code);
        this.status = code;
        if (code == 0) {
            this.progress = 100;
        } else if (code == -3 || code == -2) {
            this.status = -1;
        }
        this.queue.startNext();
    }

    @Override
    public final boolean isFinished() {
        // Failure codes count as finished too; only the not-posted and queued-or-running states
        // don't.
        return (this.status != -3 && this.status != -2);
    }

    /**
     * 把剩余未完成的任务从队列中删除，如果当前任务是处于正在处理中的那个任务，则返回false；
     * 使用此方法后，记得complete掉当前任务。
     *
     * @return 如果队列中剩余的任务已被删掉，则返回 true；如果当前任务已经开始处理，则返回 false.
     */
    public final boolean removeFromQueue() {
        // Removes every copy of this task from pending by identity, but leaves status at -2. It
        // returns true when the task was never posted or has no queue.
        if (status == -2 && queue != null) {
            TaskQueue taskQueue = this.queue;
            if (this != null) {
                List list = new ArrayList();
                for (Task task : taskQueue.pending) {
                    if (task == this) {
                        list.add(task);
                    }
                }
                taskQueue.pending.removeAll(list);
                if (taskQueue.current == this) {
                    return false;
                }
            }

            return true;
        }
        return true;
    }
}
