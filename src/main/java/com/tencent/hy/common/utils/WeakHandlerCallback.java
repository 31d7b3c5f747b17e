/*
 * Runnables posted to one Handler that count their runs and back off between them. Each run
 * increments retryCount, doubles delay, then calls the subclass hook; retry reposts the same
 * instance after delay, and reset clears pending posts and counters. The nested classes differ
 * only in what the hook receives: nothing, a payload field, or a pair stored by schedule.
 */
package com.tencent.hy.common.utils;

import android.os.Handler;

/**
 * 在某个 Handler 上运行、可退避重试的任务。每运行一次 retryCount 加一、delay 翻倍；
 * retry() 在 retryCount 不超过 maxRetryCount 时按 delay（至少 minDelay）再排一次。
 */
public abstract class WeakHandlerCallback implements Runnable {
    public final Handler handler;
    public int retryCount;
    public int maxRetryCount = 3;
    public long minDelay = 1000L;
    /**
     * Initialized from minDelay's starting value; changing minDelay later has no effect on delay
     * until reset or retry raises it.
     */
    public long delay = minDelay;

    protected WeakHandlerCallback(Handler handler) {
        this.handler = handler;
    }

    public void reset() {
        handler.removeCallbacks(this);
        retryCount = 0;
        delay = minDelay;
    }

    public boolean retry() {
        // Refused once retryCount exceeds maxRetryCount: with the default 3, retry succeeds after
        // the first, second and third runs and fails after the fourth.
        if (retryCount > maxRetryCount) {
            return false;
        }
        // run doubles delay, so from the default start the waits after the first three runs are
        // 2000, 4000 and 8000 ms; the max only matters if delay was set below minDelay.
        delay = Math.max(minDelay, delay);
        // Removing first keeps at most one pending post of this instance, so repeated retry calls
        // do not stack runs.
        handler.removeCallbacks(this);
        handler.postDelayed(this, delay);
        return true;
    }

    public void cancel() {
        handler.removeCallbacks(this);
    }

    @Override
    public final void run() {
        // Counters change before onRun, so a retry called from inside the hook sees the updated
        // count and delay.
        retryCount++;
        delay *= 2;
        onRun();
    }

    protected abstract void onRun();

    /** 直接 execute() 的任务，失败时 retry()。 */
    public abstract static class Task extends WeakHandlerCallback {
        public long lastRunTime;

        public Task(Handler handler) {
            super(handler);
        }

        public abstract void execute();

        @Override
        protected void onRun() {
            execute();
        }
    }

    /** 带一个参数的重试，参数放在 payload 里。 */
    public abstract static class RetryCallback<T> extends WeakHandlerCallback {
        public T payload;

        public RetryCallback(Handler handler) {
            super(handler);
        }

        public abstract void onRetry(T payload);

        @Override
        protected void onRun() {
            onRetry(payload);
        }
    }

    /** 带两个参数的请求：schedule 从头开始，出错时 retry()。 */
    public abstract static class RetryTask<A, B> extends WeakHandlerCallback {
        public A pendingFirst;
        public B pendingSecond;

        public RetryTask(Handler handler) {
            super(handler);
        }

        public abstract void onRun(A first, B second);

        public void schedule(A first, B second) {
            // reset cancels any pending run and restarts the counters before the new arguments are
            // stored; the post then runs without delay.
            reset();
            pendingFirst = first;
            pendingSecond = second;
            handler.post(this);
        }

        @Override
        protected void onRun() {
            onRun(pendingFirst, pendingSecond);
        }
    }

    /** 无参数的请求，schedule() 即重试一次。 */
    public abstract static class RequestTask extends WeakHandlerCallback {
        public RequestTask(Handler handler) {
            super(handler);
        }

        public abstract void request();

        public void schedule() {
            // Goes through retry, so the first run waits delay, and nothing is posted once retries
            // are used up.
            retry();
        }

        @Override
        protected void onRun() {
            request();
        }
    }
}
