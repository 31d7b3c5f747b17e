/*
 * Reports a join-room timeout as failure code 5003 with a fixed message for the session's room id,
 * then removes the adapter. Across the join callbacks the code tells the cause apart: 5001 for a
 * parse failure, 5003 for a timeout and 5005 for a request error.
 */
package com.tencent.hy.module.events;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cmd.TimeoutCallback;
import com.tencent.hy.module.events.RoomActionService.RoomActionAdapter;
import com.tencent.hy.module.room.RoomSession;

public final class JoinRoomTimeoutCallback implements TimeoutCallback {
    final RoomActionAdapter listener;
    final RoomActionService roomService;
    final RoomSession session;

    public JoinRoomTimeoutCallback(RoomActionService service, RoomSession session, RoomActionAdapter adapter) {
        this.roomService = service;
        this.session = session;
        this.listener = adapter;
    }

    @Override
    public final void onTimeout() {
        Logger2.error("RoomActionService", "doJoinRoom onTimeout");
        RoomActionService.notifyJoinRoomResult(this.roomService, this.session.params.roomId, 5003, "进房超时", this.session);
        this.roomService.remove(this.listener);
    }
}
