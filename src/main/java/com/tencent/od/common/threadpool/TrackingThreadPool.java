package com.tencent.od.common.threadpool;

import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Records each started PoolTask, weakly, in a queue shared through attach, and removes it when the
 * task is done.
 */
public class TrackingThreadPool extends ThreadPoolExecutor {
    private static RejectCountingHandler rejectHandler = new RejectCountingHandler();
    private LinkedBlockingQueue<WeakReference<PoolTask>> recentTasks;
    private ThreadPools.PoolListener listener;

    private ReentrantLock pauseLock = new ReentrantLock();
    private Condition resumeCondition = pauseLock.newCondition();
    private boolean paused;

    /**
     * Creates a tracking thread pool.
     *
     * @param core     the number of threads to keep in the pool, even if they are
     *                 idle.
     * @param max      the maximum number of threads to allow in the pool.
     * @param idleSecs how long to keep excess idle threads around waiting for new
     *                 tasks.
     * @param factory  the NamedThreadFactory.
     */
    public TrackingThreadPool(int core, int max, long idleSecs,
                              BlockingQueue<Runnable> workQueue, NamedThreadFactory factory) {
        super(core, max, idleSecs, TimeUnit.SECONDS, workQueue, factory,
                rejectHandler);
    }

    /**
     * ThreadPools工厂构造后进行调用，完成TrackingThreadPool的Recent表追踪注册以及接口回调监听
     *
     * @param recent   recent追踪表
     * @param listener 监听器接口
     */
    public final void attach(LinkedBlockingQueue<WeakReference<PoolTask>> recent,
                             ThreadPools.PoolListener listener) {
        // Must be called before the first task starts. Otherwise recentTasks is null and tracking
        // fails silently in the catch blocks.
        this.listener = listener;
        this.recentTasks = recent;
    }


    /**
     * @param t     the thread that will run task {@code r}
     * @param r     the task that will be executed
     */
    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        // Runs on the worker thread before the task, and the worker blocks here while paused. An
        // interrupt ends the wait and is set again on the thread so the task can see it.
        pauseLock.lock();
        try {
            while (paused) {
                resumeCondition.await();
            }
        } catch (InterruptedException ie) {
            t.interrupt();
        } finally {
            pauseLock.unlock();
        }
        if (!(r instanceof PoolTask))
            return;
        PoolTask task = (PoolTask) r;
        task.threadId = t.getId();
        // Assumes submitTime comes from the same uptime clock; e.g. submitted at 1000 ms and
        // started at 1250 ms gives a wait of 250 ms.
        task.waitTime = SystemClock.uptimeMillis() - task.submitTime;

        //将已经开始执行的命令添加到recent表中，该接口不能抛出异常，否则运行异常。
        try {
            WeakReference<PoolTask> ref = new WeakReference<PoolTask>(task);
            // The queue is unbounded, so put does not block the worker.
            recentTasks.put(ref);
        } catch (Exception e) {
            //使用弱引用，不处理异常
        }
        super.beforeExecute(t, r);
    }

    /**
     * @param command runnable or task.
     */
    @Override
    public void execute(Runnable command) {
        super.execute(command);
    }

    /**
     * Called upon completion of a task.
     *
     * @param r the task
     * @param t the exception
     */
    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        if (!(r instanceof PoolTask))
            return;
        PoolTask task = (PoolTask) r;
        try {
            // LinkedBlockingQueue iteration is weakly consistent, so removing inside the loop does
            // not throw. Every entry equal to the task is removed; cleared references are left in
            // place.
            for (WeakReference<PoolTask> ref : recentTasks) {
                PoolTask t2 = ref.get();
                if (null != t2 && t2.equals(task)) {
                    recentTasks.remove(ref);
                }
            }
        } catch (Exception e) {
            //使用弱引用，不处理异常
        }

    }

    /**
     * Called when the Executor has terminated.
     */
    @Override
    protected void terminated() {
        super.terminated();
    }
}
