/*
 * Sends an open-room result intent through a statically held context. setContext must run first,
 * because sendOpenRoomResult calls sendBroadcast on the stored context.
 */
package com.tencent.od;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * od 进程向主进程发送打开房间结果的广播
 */
public final class OdBroadcaster {
    /**
     * Receivers must filter on this action string and read the int extra stored under params.
     */
    private static final String action = "com.tencent.od.openroomresult";
    private static final String params = "resultCode";
    private static Context appContext = null;

    public static void setContext(Context context) {
        Log.i("ODChannel", "start, context=" + context);
        appContext = context;
    }

    public static void sendOpenRoomResult() {
        Bundle bundle = new Bundle();
        // 结果码固定为0
        bundle.putInt(params, 0);

        Log.i("ODChannel", "od进程向主进程发送广播，action = " + action);
        Intent intent = new Intent(action);
        intent.putExtras(bundle);
        appContext.sendBroadcast(intent);
    }
}
