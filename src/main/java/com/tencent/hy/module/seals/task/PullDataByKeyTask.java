/*
 * Fetches key-value data for a fixed set of keys through subcommand 5, retrying after channel
 * errors as RetryPullTask does. The request carries the keys. A zero result hands the returned
 * pairs to a ValueChangeProcessTask, which PullTask submits to the executor.
 */
package com.tencent.hy.module.seals.task;

import com.tencent.hy.module.seals.channel.ChannelBridge;
import com.tencent.pb.SealsProtocol.KeyValueMap;
import com.tencent.pb.SealsProtocol.PullDataByKeyReq;
import com.tencent.pb.SealsProtocol.PullDataByKeyRsp;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 支持重试的按key获取元数据的Task
 */

public final class PullDataByKeyTask extends RetryPullTask<PullDataByKeyReq, PullDataByKeyRsp> {
    private final String[] keys;

    public PullDataByKeyTask(ScheduledExecutorService scheduler, ChannelBridge bridge, String... keys) {
        super(scheduler, bridge, 5);
        this.keys = keys;
    }

    @Override
    protected final PullDataByKeyRsp newResponse() {
        return new PullDataByKeyRsp();
    }

    @Override
    protected final PullDataByKeyReq newRequest() {
        PullDataByKeyReq req = new PullDataByKeyReq();
        // Arrays.asList gives a fixed-size list view over the stored array rather than a copy of
        // it.
        req.keys.set(Arrays.asList(keys));
        return req;
    }

    @Override
    protected final Runnable handleResponse(PullDataByKeyRsp message) {
        final PullDataByKeyRsp rsp = message;
        final int result = rsp.result.get();
        if (result == 0) {
            // 成功则直接处理数据
            List<KeyValueMap> dataList = rsp.datas.get();
            return new ValueChangeProcessTask(dataList);
        }
        // 返回空则表示失败
        return null;
    }
}
