/*
 * Reports a failed fast-enter room list query to the adapter given at construction. The WNS error
 * code is logged and passed on as result -1, with the code appended to the message. This keeps it
 * apart from the -2 failures raised on the response path. With a null adapter the error is only
 * logged.
 */
package com.tencent.hy.module.events;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsErrorCallback;
import com.tencent.hy.module.events.RoomActionService.RoomActionAdapter;

public final class FastEnterRoomErrorCallback implements WnsErrorCallback {
    final RoomActionAdapter listener;
    final long mainRoomId;
    final RoomActionService roomService;

    public FastEnterRoomErrorCallback(RoomActionService service, RoomActionAdapter adapter, long roomid) {
        this.roomService = service;
        this.listener = adapter;
        this.mainRoomId = roomid;
    }

    @Override
    public final void onError(int errorCode) {
        Logger2.error("RoomActionService", "queryFastEnterRoomList onError " + errorCode);
        if (this.listener != null) {
            this.listener.onFastEnterRoomsFailed(this.mainRoomId, -1, "wns oerror：" + errorCode);
        }
    }
}
