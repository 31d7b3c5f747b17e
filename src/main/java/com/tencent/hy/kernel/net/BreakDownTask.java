/*
 * Runs on ChannelManager's handler after a break-down. It posts a disconnected event, turns off
 * the shared proxy flag and counts the attempt. When a proxy server exists and no restore loop is
 * running, it queues a ReconnectTask on the logic thread.
 */
package com.tencent.hy.kernel.net;

import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.Logger2;

final class BreakDownTask implements Runnable {
    final ChannelManager channelManager;
    final int type;
    final int cause;

    BreakDownTask(ChannelManager channelManager, int type) {
        this.channelManager = channelManager;
        // type is fixed at 4 and the caller's reason is kept as cause, so the branch in run always
        // executes.
        this.type = 4;
        this.cause = type;
    }

    @Override
    public final void run() {
        Logger2.info("ChannelManager", "断线重连: type = " + type + " , cause = " + cause);
        if (type == 4) {
            ConnectionEvent state = new ConnectionEvent();
            state.connected = false;
            NotificationCenter.getInstance().post(state);

            ChannelManager.proxyEnabled = false;
            Logger2.verbose("ChannelManager", "onBreakDown reProxyConnectCnt = " + channelManager.reconnectCount);

            channelManager.reconnectCount++;
            if (channelManager.proxyServer != null && channelManager.restoring == false) {
                ThreadManager threadManager = ThreadManager.getInstance();
                threadManager.postLogic(new ReconnectTask(channelManager));
            }
        }
    }
}
