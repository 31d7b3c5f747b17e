/*
 * Pulls specific seals by id through subcommand 3. The constructors copy the ids into a list and
 * keep the RspFilter passed in. Each newRequest call builds a ReqFilter from that filter's
 * key-value entries, then appends role, anchorUin, roomId and subRoomId read from SealsManager. A
 * zero result in the reply becomes a RoomFilterActSealTask over the returned seals and filter,
 * which PullTask then submits; other results are only logged.
 */
package com.tencent.hy.module.seals.task;

import com.tencent.hy.module.seals.SealsLogger;
import com.tencent.hy.module.seals.SealsManager;
import com.tencent.hy.module.seals.channel.ChannelBridge;
import com.tencent.pb.SealsProtocol.ActSeal;
import com.tencent.pb.SealsProtocol.KeyValueMap;
import com.tencent.pb.SealsProtocol.PullByIdReq;
import com.tencent.pb.SealsProtocol.PullByIdRsp;
import com.tencent.pb.SealsProtocol.ReqFilter;
import com.tencent.pb.SealsProtocol.RspFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 通过海报Id来拉取海报数据
 */

public final class PullByIdTask extends RetryPullTask<PullByIdReq, PullByIdRsp> {
    private final List<Long> ids = new ArrayList<>();
    private RspFilter filter;

    /**
     * The varargs are copied into a list because the request's ids field is set from a List.
     */
    private PullByIdTask(ScheduledExecutorService scheduler, ChannelBridge bridge, long... ids) {
        super(scheduler, bridge, 3);
        for (long id : ids) {
            this.ids.add(id);
        }
    }

    /**
     * filter must not be null, because createReqFilter reads filter.additions without a check, and
     * a null would throw when newRequest runs.
     */
    protected PullByIdTask(ScheduledExecutorService scheduler, ChannelBridge bridge, RspFilter filter, long... ids) {
        this(scheduler, bridge, ids);
        this.filter = filter;
    }

    private ReqFilter createReqFilter() {
        // 构建ReqFilter
        ReqFilter reqFilter = new ReqFilter();
        // 版本号
        reqFilter.match_ver.set(1);
        // 平台
        reqFilter.platform.set(2);
        long anchor;
        long myself;
        long roomId;
        long subId;
        try {
            SealsManager sealsManager = SealsManager.getInstance();
            // The manager fields are sent under these names: lastUpdateTime as anchorUin,
            // startTime as roomId and endTime as subRoomId.
            anchor = sealsManager.lastUpdateTime;
            myself = sealsManager.userId;
            roomId = sealsManager.startTime;
            subId = sealsManager.endTime;
        } catch (SealsManager.NotAvailableException e) {
            SealsLogger.logErrorWithThrowable("PullByIdTask", "管理器不可用", e);
            // This empty filter replaces the whole request filter, so it carries neither the
            // stored filter's entries nor the four added ones.
            return new ReqFilter();
        }

        String role;
        // Uses the same codes that ActSealProcessTask checks: "1" when the user equals the anchor
        // value, "2" otherwise.
        if (anchor == myself) {
            // 是主播
            role = "1";
        } else {
            // 是观众
            role = "2";
        }
        KeyValueMap mapRole = new KeyValueMap();
        mapRole.key.set("role");
        mapRole.value.set(role);
        KeyValueMap mapAnchor = new KeyValueMap();
        mapAnchor.key.set("anchorUin");
        mapAnchor.value.set(Long.toString(anchor));
        KeyValueMap mapRoom = new KeyValueMap();
        mapRoom.key.set("roomId");
        mapRoom.value.set(Long.toString(roomId));
        KeyValueMap mapSubRoom = new KeyValueMap();
        mapSubRoom.key.set("subRoomId");
        mapSubRoom.value.set(Long.toString(subId));
        // 获取用户账户
        reqFilter.uin.set(myself);
        // Copying into a new list keeps the stored filter's own list unchanged. Its entries come
        // first and the four new ones follow, so a key it already holds is sent twice.
        List<KeyValueMap> additions = new ArrayList<>(filter.additions.get());
        additions.add(mapRole);
        additions.add(mapAnchor);
        additions.add(mapRoom);
        additions.add(mapSubRoom);
        reqFilter.additions.set(additions);

        return reqFilter;
    }

    @Override
    protected final PullByIdRsp newResponse() {
        return new PullByIdRsp();
    }

    @Override
    protected final PullByIdReq newRequest() {
        PullByIdReq req = new PullByIdReq();
        req.ids.set(ids);
        req.filter.set(createReqFilter());
        return req;
    }

    @Override
    protected final Runnable handleResponse(PullByIdRsp message) {
        PullByIdRsp pullRspPB = message;
        final int result = pullRspPB.result.get();
        if (result == 0) {
            // 结果正常
            List<ActSeal> acts = pullRspPB.acts.get();
            RspFilter filter = pullRspPB.filter;
            // Room-filtered processing is the only path here, since this class is final.
            return new RoomFilterActSealTask(acts, filter);
        } else {
            SealsLogger.logDebug("PullByIdTask", "onGotPullRspPB：" + "找不到id对应的活动: result==" + result);
        }
        // Returning null tells PullTask there is nothing to submit.
        return null;
    }
}
