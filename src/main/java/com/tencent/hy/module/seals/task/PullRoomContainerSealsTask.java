/*
 * Pulls a room scene container and narrows the container pull's request to one room.
 * createReqFilter starts from the parent filter (version, platform, uin) and sets business 101. It
 * then appends roomId from the constructor, anchorUin and subRoomId from SealsManager, and a role
 * code. Reply handling and seal processing are inherited, so matched seals go through
 * RoomFilterActSealTask.
 */
package com.tencent.hy.module.seals.task;

import com.tencent.hy.module.seals.SealsLogger;
import com.tencent.hy.module.seals.SealsManager;
import com.tencent.hy.module.seals.channel.ChannelBridge;
import com.tencent.pb.SealsProtocol.ActSeal;
import com.tencent.pb.SealsProtocol.KeyValueMap;
import com.tencent.pb.SealsProtocol.ReqFilter;
import com.tencent.pb.SealsProtocol.RspFilter;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 拉取room场景容器
 */

public final class PullRoomContainerSealsTask extends PullByContainerTask {
    private final long roomId;

    public PullRoomContainerSealsTask(ScheduledExecutorService scheduler, ChannelBridge bridge, long roomId,
                                      String contianerId) {
        super(scheduler, bridge, contianerId);
        this.roomId = roomId;
    }

    @Override
    protected final ReqFilter createReqFilter() {
        ReqFilter reqFilter = super.createReqFilter();
        // 业务id
        reqFilter.business.set(101);
        // 构建
        // roomId
        KeyValueMap mapRoomId = new KeyValueMap();
        // Here roomId still refers to the constructor's field, because the local variable with the
        // same name is only declared below; from that declaration on, roomId means the local.
        mapRoomId.key.set("roomId");
        mapRoomId.value.set(Long.toString(roomId));
        long anchor;
        long myself;
        long roomId;
        long subRoomId;
        try {
            SealsManager sealsManager = SealsManager.getInstance();
            anchor = sealsManager.lastUpdateTime;
            myself = sealsManager.userId;
            roomId = sealsManager.startTime;
            subRoomId = sealsManager.endTime;
        } catch (SealsManager.NotAvailableException e) {
            SealsLogger.logErrorWithThrowable("PullRoomContainerSealsT", "管理器不可用", e);
            // On failure a freshly built parent filter is returned, so neither business 101 nor
            // the roomId entry built above is sent.
            return super.createReqFilter();
        }
        // anchorUid
        KeyValueMap mapAnchorUid = new KeyValueMap();
        mapAnchorUid.key.set("anchorUin");
        mapAnchorUid.value.set(Long.toString(anchor));
        // subRoomId
        KeyValueMap mapSubRoomId = new KeyValueMap();
        mapSubRoomId.key.set("subRoomId");
        mapSubRoomId.value.set(Long.toString(subRoomId));
        // role
        final String role;
        // Uses the same role codes as PullByIdTask: "1" when the user equals the anchor value, "2"
        // otherwise.
        if (anchor == myself) {
            // 主播
            role = "1";
        } else {
            // 观众
            role = "2";
        }
        KeyValueMap mapRole = new KeyValueMap();
        mapRole.key.set("role");
        mapRole.value.set(role);
        // 加入到列表中
        reqFilter.additions.add(mapRoomId);
        reqFilter.additions.add(mapAnchorUid);
        reqFilter.additions.add(mapSubRoomId);
        reqFilter.additions.add(mapRole);
        return reqFilter;
    }

    @Override
    protected final ActSealProcessTask createSealTask(List<ActSeal> sealList, RspFilter filter) {
        // Delegates unchanged, so the result is still a RoomFilterActSealTask; final stops further
        // subclasses from changing it.
        return super.createSealTask(sealList, filter);
    }
}
