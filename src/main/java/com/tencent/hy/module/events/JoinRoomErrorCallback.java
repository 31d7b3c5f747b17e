/*
 * Handles an error on the join-room request. It reports the join as failed with code 5005 and the
 * error text after a fixed prefix, keyed by the session's room id. It then removes the adapter
 * from the service's listener list.
 */
package com.tencent.hy.module.events;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cmd.ErrorCallback;
import com.tencent.hy.module.events.RoomActionService.RoomActionAdapter;
import com.tencent.hy.module.room.RoomSession;

public final class JoinRoomErrorCallback implements ErrorCallback {
    final RoomActionAdapter listener;
    final RoomActionService roomService;
    final RoomSession session;

    public JoinRoomErrorCallback(RoomActionService service, RoomSession session, RoomActionAdapter adapter) {
        this.roomService = service;
        this.session = session;
        this.listener = adapter;
    }

    @Override
    public final void onError(String msg) {
        Logger2.error("RoomActionService", "doJoinRoom onError:" + msg);
        RoomActionService.notifyJoinRoomResult(this.roomService, this.session.params.roomId, 5005, "网络错误:" + msg, this.session);
        // The adapter is removed only after the notification, so it still receives this
        // onJoinRoomFailed before being dropped.
        this.roomService.remove(this.listener);
    }
}
