/*
 * Decodes a DataPush from raw push bytes and hands its key-value list to a ValueChangeProcessTask,
 * which PushTask then submits to the scheduler.
 */
package com.tencent.hy.module.seals.task;

import com.tencent.pb.SealsProtocol.DataPush;
import com.tencent.pb.SealsProtocol.KeyValueMap;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 处理数据推送内容的Task
 */

public final class PushDataTask extends PushTask<DataPush> {
    public PushDataTask(ScheduledExecutorService scheduler, byte[] data) {
        super(scheduler, data);
    }

    @Override
    protected final DataPush newPushMessage() {
        return new DataPush();
    }

    @Override
    protected final Runnable handlePush(DataPush message) {
        List<KeyValueMap> changeList = message.datas.get();
        return new ValueChangeProcessTask(changeList);
    }
}
