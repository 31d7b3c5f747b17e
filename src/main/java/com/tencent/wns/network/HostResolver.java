/*
 * Turns an access host name into an IP string, and a system property can override every lookup.
 * resolve checks the override first, so it returns the override even for a null host. Otherwise it
 * looks the name up through InetAddress.
 */
package com.tencent.wns.network;

import com.tencent.wns.client.WnsLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 接入服务器主机名解析。系统属性 wns.access.host 设置时(测试与本地运行设为 127.0.0.1),
 * 每个接入地址都解析为它。
 */
public final class HostResolver {
    private static final HostResolver instance = new HostResolver();

    public static HostResolver getInstance() {
        return instance;
    }

    /**
     * 返回 IP 字符串,解析失败返回 null
     */
    public final String resolve(String host) {
        String override = System.getProperty("wns.access.host");
        if (override != null && override.length() > 0) {
            return override;
        }
        if (host == null) {
            return null;
        }
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            WnsLogger.warn("HostResolver", "resolve " + host + " fail");
            return null;
        }
    }
}
