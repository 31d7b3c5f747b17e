/*
 * Tries to reconnect the proxy server on the logic thread. It discards the old driver and calls
 * reconnect. On failure, it schedules a break-down message on ChannelManager's handler after 5
 * seconds while reconnectCount is below 4, and it also sets restoring and reposts itself after 3
 * seconds. On success, it clears both counters and the restoring flag.
 */
package com.tencent.hy.kernel.net;

import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.Logger2;

final class ReconnectTask implements Runnable {
    final ChannelManager channelManager;

    ReconnectTask(ChannelManager channelManager) {
        this.channelManager = channelManager;
    }

    @Override
    public final void run() {
        if (channelManager.proxyServer == null || channelManager.proxyServer.host == null) {
            channelManager.restoring = false;
            Logger2.info("LOGIN_LOG", "proxy server null");
            return;
        }
        boolean result = false;
        ProxyServer proxyServer = channelManager.proxyServer;
        proxyServer.connected = false;
        if (proxyServer.driver != null) {
            // The listener is detached before close so that the old driver's threads report no
            // socket error back.
            proxyServer.driver.listener = null;
            proxyServer.driver.close();
            proxyServer.driver = null;
        }
        result = channelManager.proxyServer.reconnect();
        // Any pending message 1 is dropped first, so this run leaves at most one delayed retry
        // queued.
        channelManager.handler.removeMessages(1);
        if (!result) {
            Logger2.verbose("ChannelManager", "onBreakDown doReConnect = false");
            if (channelManager.reconnectCount < 4) {
                channelManager.handler.sendEmptyMessageDelayed(1, 5 * 1000);
            }
        } else {
            channelManager.handler.removeMessages(1);
            channelManager.reconnectCount = 0;
            Logger2.verbose("ChannelManager", "notifyReconnect doReConnect = true");
        }
        Logger2.info("LOGIN_LOG", "cs restore result " + result + "/" + ++channelManager.restoreCount);
        if (!result) {
            channelManager.restoring = true;
            ThreadManager threadManager = ThreadManager.getInstance();
            if (threadManager.logicHandler != null) {
                threadManager.logicHandler.postDelayed(this, 3000);
            }
        } else {
            channelManager.restoring = false;
            channelManager.restoreCount = 0;
        }
    }
}
