/*
 * Binds the base push filter to command 2333. Each matching payload becomes a SealsPushProcessTask
 * on the shared executor, and newMessage yields an empty SealsProtocol.SealPush for each parse.
 */
package com.tencent.hy.module.seals;

import com.tencent.hy.module.seals.task.PushTask;
import com.tencent.hy.module.seals.task.SealsPushProcessTask;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.pb.SealsProtocol;

import java.util.concurrent.ScheduledExecutorService;

/**
 * 接收cmd 2333 的海豹Push.
 * 创建 @see SealsPushProcessTask 处理
 */
public final class SealPushListener extends BasePushListener {
    SealPushListener(ScheduledExecutorService executor) {
        super(executor, 2333);
    }

    @Override
    protected final PushTask createTask(ScheduledExecutorService executor, byte[] data) {
        return new SealsPushProcessTask(executor, data);
    }

    /**
     * A new instance is returned on each call, so parsed messages share no state.
     */
    @Override
    public final MessageMicro newMessage() {
        return new SealsProtocol.SealPush();
    }
}
