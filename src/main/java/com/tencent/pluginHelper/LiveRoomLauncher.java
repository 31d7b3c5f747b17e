/*
 * Opens the live room screen for a room id, or shows a short no-network toast and returns when no
 * connection is available. The id goes as its decimal string in the "roomid" extra, the activity
 * is named within the caller's own package, and a failure to start it is printed and ignored.
 */
package com.tencent.pluginHelper;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.tencent.hy.common.utils.NetworkUtil;
import com.tencent.od.app.ui.ToastHelper;

public final class LiveRoomLauncher {
    private static boolean pending;

    public static void openLiveRoom(Activity activity, long roomId) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastHelper.create(activity, "无法连接网络，请检查网络设置", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Intent intent = new Intent();
            String name = "com.tencent.hy.module.liveroom.ui.LiveRoomActivity";
            intent.setClassName(activity.getPackageName(), name);
            String roomidStr = Long.toString(roomId);
            intent.putExtra("roomid", roomidStr);
            activity.startActivity(intent);
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }
    }
}
