/*
 * Pulls seals for a container id through subcommand 2. newRequest packs the container id with a
 * ReqFilter. PullTask sends the request, decodes the reply through newResponse, and submits
 * whatever handleResponse returns. A zero result turns the reply's seals and filter into a
 * processing task through createSealTask; any other result is only logged. Subclasses override
 * createReqFilter and createSealTask to add request conditions or change how seals are processed.
 */
package com.tencent.hy.module.seals.task;

import com.tencent.hy.module.seals.SealsLogger;
import com.tencent.hy.module.seals.SealsManager;
import com.tencent.hy.module.seals.channel.ChannelBridge;
import com.tencent.pb.SealsProtocol.ActSeal;
import com.tencent.pb.SealsProtocol.PullByContainerReq;
import com.tencent.pb.SealsProtocol.PullByContainerRsp;
import com.tencent.pb.SealsProtocol.ReqFilter;
import com.tencent.pb.SealsProtocol.RspFilter;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 按容器拉取海报
 */

public class PullByContainerTask extends RetryPullTask<PullByContainerReq, PullByContainerRsp> {
    private final String containerId;

    protected PullByContainerTask(ScheduledExecutorService scheduler, ChannelBridge bridge, String containerId) {
        // With the fixed big command 1313 from PullTask, this sends as
        // "huayang.commproxy.noauth.0x521_0x2" through HYChannelAdapter.
        super(scheduler, bridge, 2);
        this.containerId = containerId;
    }

    @Override
    protected final PullByContainerRsp newResponse() {
        return new PullByContainerRsp();
    }

    @Override
    protected final PullByContainerReq newRequest() {
        PullByContainerReq req = new PullByContainerReq();
        req.container.set(containerId);
        // createReqFilter runs on every newRequest call, so a retry builds a fresh filter that
        // reads the current user id.
        req.filter.set(createReqFilter());
        return req;
    }

    @Override
    protected final Runnable handleResponse(PullByContainerRsp message) {
        PullByContainerRsp pullRspPB = message;
        SealsLogger.logDebug("PullByContainerTask", getClass().getSimpleName() + "收到回包");
        final int result = pullRspPB.result.get();
        if (result == 0) {
            // 结果正常
            List<ActSeal> acts = pullRspPB.acts.get();
            RspFilter filter = pullRspPB.filter.get();
            // The returned task goes back to PullTask, which submits it to the executor.
            return createSealTask(acts, filter);
        } else {
            SealsLogger.logDebug("PullByContainerTask", "onGotPullRspPB: " + "找不到container: result==" + result);
        }
        // Returning null tells PullTask there is nothing further to run.
        return null;
    }

    /**
     * 创建拉取海报的请求所附带的ReqFilter数据结构
     *
     * @return ReqFilter
     */
    protected ReqFilter createReqFilter() {
        // 构建ReqFilter
        ReqFilter reqFilter = new ReqFilter();
        // 版本号
        reqFilter.match_ver.set(1);
        // 平台
        reqFilter.platform.set(2);
        try {
            reqFilter.uin.set(SealsManager.getInstance().userId);
        } catch (SealsManager.NotAvailableException e) {
            SealsLogger.logErrorWithThrowable("PullByContainerTask", "管理器不可用", e);
            // When the manager is unavailable, an empty filter with no version, platform or uin is
            // sent instead of the partly built one.
            return new ReqFilter();
        }
        return reqFilter;
    }

    /**
     * 创建用于处理的海报
     *
     * @param sealList 海报列表
     * @param filter   过滤条件
     * @return 处理海报的Task
     */
    protected ActSealProcessTask createSealTask(List<ActSeal> sealList, RspFilter filter) {
        // The default processing checks the room as well as the role and version.
        return new RoomFilterActSealTask(sealList, filter);
    }
}
