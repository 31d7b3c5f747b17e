/*
 * Holds one shared ProxyServer that CsRequest.send reads on the main thread; while it is null,
 * those sends are dropped.
 */
package com.tencent.hy.kernel.cmd;

import com.tencent.hy.kernel.net.ProxyServer;

/**
 * 连接的保存。 用于发送请求使用
 */
public final class NetProxyHolder {

    ProxyServer connection;

    private static NetProxyHolder INSTANCE = new NetProxyHolder();

    public static NetProxyHolder getInstance() {
        return INSTANCE;
    }

    public final void setConnection(ProxyServer connection) {
        synchronized (NetProxyHolder.this) {
            this.connection = connection;
        }
    }
}
