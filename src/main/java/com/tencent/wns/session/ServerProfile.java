/*
 * Serializable value describing one server, built with or without an HTTP proxy. Identity for
 * equals and hashCode covers only address, port and protocol. Two profiles that differ only in
 * proxy or serverType therefore collide in sets and maps, and the first one stored wins.
 */
package com.tencent.wns.session;

import java.io.Serializable;

/**
 * 一个接入服务器: address, port, optional HTTP proxy, protocol (1 TCP, 2 HTTP) and the kind of
 * entry it came from (serverType: 1 configured, 2 redirect, 3 recently used, ...).
 */
public class ServerProfile implements Serializable {
    private static final long serialVersionUID = 1L;

    private String serverIP;
    private int serverPort;
    private String proxyIP;
    private int proxyPort;
    private int protocol;
    private int serverType;

    public ServerProfile(String serverIP, int serverPort, int protocol, int serverType) {
        // Without a proxy, proxyIP is null and the proxy port is 0.
        this(serverIP, serverPort, null, 0, protocol, serverType);
    }

    public ServerProfile(String serverIP, int serverPort, String proxyIP, int proxyPort, int protocol, int serverType) {
        this.serverIP = serverIP;
        this.serverPort = serverPort;
        this.proxyIP = proxyIP;
        this.proxyPort = proxyPort;
        this.protocol = protocol;
        this.serverType = serverType;
    }

    public String getServerIP() {
        return serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setmServerPort(short serverPort) {
        this.serverPort = serverPort;
    }

    public String getProxyIP() {
        return proxyIP;
    }

    public void setProxyIP(String proxyIP) {
        this.proxyIP = proxyIP;
    }

    public int getPorxyPort() {
        return proxyPort;
    }

    public void setPorxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public int getProtocol() {
        return protocol;
    }

    public int getServerType() {
        return serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    /** The same server: address, port and protocol (the proxy and the entry kind may differ). */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ServerProfile)) {
            return false;
        }
        ServerProfile p = (ServerProfile) o;
        // The address comparison is null-tolerant: two null addresses count as equal.
        return serverPort == p.serverPort && protocol == p.protocol
                && (serverIP == null ? p.serverIP == null : serverIP.equals(p.serverIP));
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal profiles hash alike. For example, a null
        // address, port 80 and protocol 1 give 0*31 + 560 + 1 = 561.
        return (serverIP == null ? 0 : serverIP.hashCode()) * 31 + serverPort * 7 + protocol;
    }

    @Override
    public String toString() {
        return "ServerProfile [ip=" + serverIP + ", port=" + serverPort + ", proxy=" + proxyIP + ":" + proxyPort
                + ", protocol=" + protocol + ", type=" + serverType + "]";
    }
}
