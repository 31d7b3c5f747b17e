/*
 * Adds automatic retries to PullTask. Each error reported by the channel increments a counter.
 * While the counter stays at or below three, this same task is scheduled to run again after three
 * seconds. The scheduler passed in is also PullTask's executor for callbacks and follow-up tasks.
 */
package com.tencent.hy.module.seals.task;

import com.tencent.hy.module.seals.SealsLogger;
import com.tencent.hy.module.seals.channel.ChannelBridge;
import com.tencent.mobileqq.pb.MessageMicro;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 支持重试机制的PullTask抽象类
 */

public abstract class RetryPullTask<PullReqPB extends MessageMicro, PullRspPB extends MessageMicro>
        extends PullTask<PullReqPB, PullRspPB> {
    private final int maxRetries;
    private final ScheduledExecutorService scheduler;
    /**
     * Never reset, so the limit covers the task's whole lifetime; a successful reply does not
     * restore used retries.
     */
    private final AtomicInteger retryCount;

    protected RetryPullTask(ScheduledExecutorService scheduler, ChannelBridge bridge, int subCmd) {
        super(scheduler, bridge, subCmd);
        maxRetries = 3;
        this.scheduler = scheduler;
        retryCount = new AtomicInteger(0);
    }

    /**
     * 请求错误时，自动重试
     *
     * @param statusCode   错误码
     * @param errorMessage 错误信息
     */
    @Override
    protected final void onError(int statusCode, String errorMessage) {
        super.onError(statusCode, errorMessage);
        // 重试次数不超过三次时，则进行重试，否则放弃
        int integer = retryCount.incrementAndGet();
        // Example: the first three errors give 1, 2 and 3 and each reschedules; the fourth gives 4
        // and stops, so a task sends at most four times.
        if (integer <= maxRetries) {
            SealsLogger.logDebug("AutoRetryPullTask", getClass().getSimpleName() + " 自动重试,第" + integer + "次。");
            // Scheduling this runs PullTask.run again, which builds and sends a new request.
            scheduler.schedule(this, 3, TimeUnit.SECONDS);
        }
    }
}
