/*
 * Parses the join-room reply and forwards the server's result and errmsg through
 * notifyJoinRoomResult for the session being joined. Result 0 reaches listeners as onRoomJoined
 * with the session, and anything else as onJoinRoomFailed. Unparseable bytes become code 5001 with
 * a fixed message. Both paths remove the adapter after notifying.
 */
package com.tencent.hy.module.events;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cmd.ResponseCallback;
import com.tencent.hy.module.events.RoomActionService.RoomActionAdapter;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.pb.JoinRoomInfo;

public final class JoinRoomResponseCallback implements ResponseCallback {
    final RoomActionAdapter listener;
    final RoomActionService roomService;
    final RoomSession session;

    public JoinRoomResponseCallback(RoomActionService service, RoomSession session, RoomActionAdapter adapter) {
        this.roomService = service;
        this.session = session;
        this.listener = adapter;
    }

    @Override
    public final void onResponse(byte[] data) {
        JoinRoomInfo.SJoinRoomRsp rsq = new JoinRoomInfo.SJoinRoomRsp();
        try {
            rsq.mergeFrom(data);
            int result = rsq.result.get();
            String errmsg = rsq.errmsg.get();
            Logger2.info("doJoinRoom", "0x3101 receive result:" + result + " errmsg:" + errmsg + " roomid:" + rsq.roomid.get());
            // The roomid carried in the reply is only logged. The notification uses the session's
            // own room id.
            RoomActionService.notifyJoinRoomResult(this.roomService, this.session.params.roomId, result, errmsg, this.session);
            this.roomService.remove(this.listener);
        } catch (InvalidProtocolBufferMicroException e) {
            e.printStackTrace();
            RoomActionService.notifyJoinRoomResult(this.roomService, this.session.params.roomId, 5001, "进房数据解析失败", this.session);
            this.roomService.remove(this.listener);
        }
    }
}
