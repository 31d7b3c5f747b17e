/*
 * Network calls only getNetworkType and hasAvailableNetwork; QTHttpClient reaches the latter
 * through Network.
 */
package com.tencent.qt.framework.network;

import java.net.InetSocketAddress;

/**
 * 提供当前网络状态的传感器，由 Network 使用。
 */
public interface NetworkSensor {
    String getAccessPoint();

    String getNetworkType();

    boolean hasAvailableNetwork();

    InetSocketAddress getProxy();
}
