package com.tencent.hy.module.liveroom.logic;

import android.app.Activity;
import android.content.Intent;

import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;

/**
 * Enters a live room from outside the room screens: opens LiveRoomActivity with the room's string
 * extras and reports 0 once it is started.
 */
public final class RoomEnterHelper {

    public interface EnterRoomResultCallback {
        void onEnterRoomResult(int code);
    }

    public static void enterRoom(Activity activity, long roomId, int anchorUin, EnterRoomResultCallback callback) {
        Intent intent = new Intent(activity, LiveRoomActivity.class);
        intent.putExtra("roomid", String.valueOf(roomId));
        intent.putExtra("anchorUin", String.valueOf(anchorUin));
        activity.startActivity(intent);
        if (callback != null) {
            callback.onEnterRoomResult(0);
        }
    }
}
