/*
 * Retry hook tied to a Handler: each retry unboxes the room id and calls RoomJoinHelper.joinRoom
 * with isFirstCall false, so that method's in-flight and network checks run again.
 */
package com.tencent.hy.module.liveroom.ui;

import android.os.Handler;

import com.tencent.hy.common.utils.WeakHandlerCallback;
import com.tencent.hy.common.utils.Logger2;

final class RetryJoinCallback extends WeakHandlerCallback.RetryCallback<Long>
{
    final RoomJoinHelper helper;

    RetryJoinCallback(RoomJoinHelper helper,Handler mOwner)
    {
        super(mOwner);
        this.helper = helper;
    }

    @Override
    public final void onRetry(Long t)
    {
       final long requestRoomId = t;
        boolean isFirstCall = false;
        Logger2.info("VideoLiveRoomActionHelper", "retryJoinRoom, requestRoomid:" + requestRoomId);
        helper.joinRoom(requestRoomId, isFirstCall);
    }
}
