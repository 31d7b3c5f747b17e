/*
 * Callbacks through which a ProxyServer reports break-downs and connection-up events to
 * ChannelManager.
 */
package com.tencent.hy.kernel.net;

public interface ChannelListener {

    public void onBreakDown(int reason);

    public void onConnectionLost();
}
