/*
 * Reacts to connectivity broadcasts by forwarding the network state to ChannelManager. When the
 * active type switches to mobile or wifi, it also announces the change on NotificationCenter
 * through room video and audio events. On each broadcast ChannelManager receives -1 for no
 * network, 0 for mobile or 1 for wifi. The room events fire only when the type differs from the
 * one recorded in lastNetType.
 */
package com.tencent.hy.kernel.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.module.room.RoomSlotState;
import com.tencent.hy.module.room.RoomStat;

public class NetworkBroadcastReceiver extends BroadcastReceiver {
    /**
     * These codes are used only for lastNetType and are separate from the -1/0/1 states sent to
     * ChannelManager.
     */
    int mobileType = 0;
    int wifiType = 1;
    int noneType = 2;
    /**
     * Starts at -1, which matches no code, so the first mobile or wifi broadcast always posts the
     * room events.
     */
    int lastNetType = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        // Both event objects are built on every broadcast but posted only on a type change.
        RoomSlotState roomSlotState = new RoomSlotState();
        RoomStat aSwitch = new RoomStat();

        if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                // Recording "none" here means a later return to mobile or wifi counts as a change
                // and posts the room events again.
                lastNetType = noneType;
                Logger2.info("NetworkBroadcastReceive", "net service 网络不可用");
                ChannelManager channelManager = (ChannelManager) ServiceLocator.getInstance().get("channelmanager_service");
                if (channelManager != null) {
                    channelManager.updateNetworkState(-1);
                }
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                Logger2.info("NetworkBroadcastReceive", "net service 运营商网络可用");
                ChannelManager channelManager = (ChannelManager) ServiceLocator.getInstance().get("channelmanager_service");
                if (channelManager != null) {
                    channelManager.updateNetworkState(0);
                }
                if (lastNetType != mobileType) {
                    lastNetType = mobileType;
                    Logger2.info("NetworkBroadcastReceive", "avnetwork service 运营商网络可用 publish to video");
                    // Mobile is announced as -3 in both events; wifi below uses -4.
                    roomSlotState.rowIndex = -3;
                    roomSlotState.payload = null;
                    NotificationCenter.getInstance().post(roomSlotState);
                    Logger2.info("NetworkBroadcastReceive", "avnetwork service 运营商网络可用 publish to audio");
                    aSwitch.value = -3;
                    NotificationCenter.getInstance().post(aSwitch);
                }
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                Logger2.info("NetworkBroadcastReceive", "net service wifi网络可用");
                ChannelManager channelManager = (ChannelManager) ServiceLocator.getInstance().get("channelmanager_service");
                if (channelManager != null) {
                    channelManager.updateNetworkState(1);
                }
                if (lastNetType != wifiType) {
                    lastNetType = wifiType;
                    Logger2.info("NetworkBroadcastReceive", "avnetwork service wifi网络可用 publish to video");
                    roomSlotState.rowIndex = -4;
                    roomSlotState.payload = null;
                    NotificationCenter.getInstance().post(roomSlotState);
                    Logger2.info("NetworkBroadcastReceive", "avnetwork service wifi网络可用 publish to audio");
                    aSwitch.value = -4;
                    NotificationCenter.getInstance().post(aSwitch);
                }
            }
        }
    }
}
