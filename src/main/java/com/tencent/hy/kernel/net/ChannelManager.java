/*
 * Tracks whether the proxy channel is online and drives its recovery. Network changes, break-down
 * reports and delayed retry messages are handled on the Handler built from the given looper.
 * Message 1 on that handler becomes onBreakDown(3), which queues a BreakDownTask.
 */
package com.tencent.hy.kernel.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.utils.Logger2;

public final class ChannelManager implements ChannelListener {
    ProxyServer proxyServer;
    boolean online;
    ChannelHandler handler;
    int networkState;
    public static boolean proxyEnabled = true;
    /**
     * Incremented on each break-down and reset to 0 on success or when the network returns.
     * ReconnectTask schedules its 5-second retry message only while this is below 4.
     */
    int reconnectCount = 0;
    int restoreCount = 0;
    /**
     * True while ReconnectTask keeps reposting itself after failures; meanwhile BreakDownTask
     * queues no further ReconnectTask.
     */
    boolean restoring = false;

    public ChannelManager(Looper looper) {
        Logger2.verbose("ChannelManager", "创建ChannelManager");
        online = false;
        handler = new ChannelHandler(looper);
    }

    final class ChannelHandler extends Handler {
        public ChannelHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                onBreakDown(3);
            }
        }
    }

    public final void setProxyServer(ProxyServer server) {
        Log.d("123", "setProxyServer");
        proxyServer = server;
        if (proxyServer != null) {
            // Registers this manager as the server's listener so that its break-down reports reach
            // onBreakDown; a null server just marks the channel offline.
            proxyServer.listener = this;
        } else {
            online = false;
        }
    }

    public final void updateNetworkState(final int newNetworkState) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger2.info("ChannelManager", "网络状态变化，old = " + networkState + " , new = " + newNetworkState);
                networkState = newNetworkState;
                switch (newNetworkState) {
                    case -1:
                        if (online) {
                            online = false;
                            if (proxyServer != null) {
                                proxyServer.close();
                            }
                        }
                        break;
                    case 0:
                    case 1:
                        if (!online && proxyServer != null) {
                            reconnectCount = 0;
                            // Any queued message 1 is dropped first, so a burst of network
                            // broadcasts yields a single immediate retry with the count reset to
                            // 0.
                            handler.removeMessages(1);
                            handler.sendEmptyMessage(1);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public final void onBreakDown(final int reason) {
        handler.post(new BreakDownTask(this, reason));
    }

    @Override
    public final void onConnectionLost() {
        // Marks the channel up: posts connected=true, re-enables the proxy flag and clears the
        // retry count.
        ConnectionEvent state = new ConnectionEvent();
        state.connected = true;
        NotificationCenter.getInstance().post(state);

        proxyEnabled = true;
        reconnectCount = 0;
        online = true;
    }
}
