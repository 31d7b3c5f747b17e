/*
 * Runnable that TaskQueue posts to its Handler and checks with isFinished when moving on to the
 * next task.
 */
package com.tencent.hy.common.task;

public interface Task extends Runnable {
    /**
     * 任务是否结束，不管成功还是失败
     */
    boolean isFinished();
}
