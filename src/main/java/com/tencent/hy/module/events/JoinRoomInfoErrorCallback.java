/*
 * Reports a failed room-info query with code -1, the WNS error code in the message and a null
 * room, so listeners receive onRoomInfoFailed. The adapter is then removed from the service, after
 * the notification.
 */
package com.tencent.hy.module.events;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsErrorCallback;
import com.tencent.hy.module.events.RoomActionService.RoomActionAdapter;

public final class JoinRoomInfoErrorCallback implements WnsErrorCallback {
    final RoomActionAdapter listener;
    final long mainRoomId;
    final RoomActionService roomService;

    public JoinRoomInfoErrorCallback(RoomActionService service, long mainRoomId, RoomActionAdapter adapter) {
        this.roomService = service;
        this.mainRoomId = mainRoomId;
        this.listener = adapter;
    }

    @Override
    public final void onError(int errorCode) {
        Logger2.error("RoomActionService", "queryJoinRoomInfo onError " + errorCode);
        RoomActionService.notifyGetRoomInfo(this.roomService, this.mainRoomId, -1, "wns oerror：" + errorCode, null);
        this.roomService.remove(this.listener);
    }
}
