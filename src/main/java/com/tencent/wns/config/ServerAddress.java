/*
 * Mutable host and port pair tagged with an operator code. parse splits "host:port" at the last
 * colon and yields null for null, colon-less or non-numeric input.
 */
package com.tencent.wns.config;

/**
 * 接入服务器地址;type 为运营商代码(Operator.operatorCode)
 */
public final class ServerAddress {
    public String ip;
    public int port;
    public int type;

    public ServerAddress(String host, int port, int type) {
        this.ip = host;
        this.port = port;
        this.type = type;
    }

    /**
     * "host:port" 形式;格式不对时返回 null
     */
    public static ServerAddress parse(String value, int type) {
        if (value == null) {
            return null;
        }
        // Because the split is at the last colon and needs i > 0, ":80" (empty host) gives null,
        // while "a:b:80" keeps "a:b" as the host.
        int i = value.lastIndexOf(':');
        try {
            return i > 0 ? new ServerAddress(value.substring(0, i).trim(), Integer.parseInt(value.substring(i + 1).trim()), type) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
