/*
 * Template for handling one pushed message. run decodes the stored bytes into the message from
 * newPushMessage and lets handlePush turn it into a follow-up Runnable. That Runnable is submitted
 * to the scheduler when it is not null. Subclasses supply only the factory and the handler.
 */
package com.tencent.hy.module.seals.task;

import com.tencent.hy.module.seals.SealsLogger;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.mobileqq.pb.MessageMicro;

import java.util.concurrent.ScheduledExecutorService;

/**
 * 处理PB push模板Task
 */

public abstract class PushTask<PushPB extends MessageMicro> implements Runnable {
    protected final ScheduledExecutorService scheduler;
    final byte[] data;

    PushTask(final ScheduledExecutorService scheduler, final byte[] data) {
        this.scheduler = scheduler;
        this.data = data;
    }

    /**
     * 合并数据并根据具体业务处理数据
     */
    @Override
    public final void run() {
        try {
            PushPB pushPB = newPushMessage();
            // Bytes that do not parse make mergeFrom throw before handlePush is reached.
            pushPB.mergeFrom(data);
            Runnable sealRunnable = handlePush(pushPB);
            if (sealRunnable != null) {
                scheduler.submit(sealRunnable);
            }
        } catch (InvalidProtocolBufferMicroException e) {
            SealsLogger.logErrorWithThrowable("PushProcessTask", getClass().getSimpleName() + ": ", e);
            // The error is logged, then rethrown unchecked, so run ends without submitting
            // anything.
            throw new RuntimeException(e);
        }
    }

    /**
     * 生成新的PushPB
     */
    protected abstract PushPB newPushMessage();

    /**
     * 通过业务PushPB返回一个用于处理数据的Runnable
     */
    protected abstract Runnable handlePush(PushPB message);
}
