/*
 * Binds the base push filter to command 2334. Each matching payload becomes a PushDataTask on the
 * shared executor, and newMessage gives a fresh SealsProtocol.DataPush for parsing.
 */
package com.tencent.hy.module.seals;

import com.tencent.hy.module.seals.task.PushDataTask;
import com.tencent.hy.module.seals.task.PushTask;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.pb.SealsProtocol;

import java.util.concurrent.ScheduledExecutorService;

/**
 * 接收cmd 2334 的海豹数据Push, 创建 @see PushDataTask 处理.
 */
public final class DataPushListener extends BasePushListener {
    /**
     * Package-private. Tasks are submitted to this executor, and it is also handed to each task.
     */
    DataPushListener(ScheduledExecutorService executor) {
        super(executor, 2334);
    }

    @Override
    protected final PushTask createTask(ScheduledExecutorService executor, byte[] data) {
        return new PushDataTask(executor, data);
    }

    @Override
    public final MessageMicro newMessage() {
        return new SealsProtocol.DataPush();
    }
}
