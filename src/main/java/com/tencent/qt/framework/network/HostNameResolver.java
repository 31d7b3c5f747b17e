/*
 * resovleHost turns a host name into an IP string, and resovleURL rebuilds a URL with that IP in
 * place of the host, keeping the other parts as written.
 */
package com.tencent.qt.framework.network;

import java.net.InetAddress;
import java.net.URI;

/**
 * 把主机名解析成 IP：解析失败时原样返回。
 */
public final class HostNameResolver {

    public static String resovleHost(String host) {
        // 系统属性 cs.access.host 设置时(测试与本地运行设为 127.0.0.1),每个主机都解析为它
        String access = System.getProperty("cs.access.host");
        if (access != null && access.length() > 0) {
            return access;
        }
        try {
            // getByName returns an IP literal without a lookup and otherwise blocks on DNS.
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            // Any failure, such as an unknown host, keeps the name as given.
            return host;
        }
    }

    /** 把 URL 里的主机名换成解析出的 IP。 */
    public static String resovleURL(String url) {
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            // Opaque or relative URIs have no host and come back unchanged.
            if (host == null) {
                return url;
            }
            String ip = resovleHost(host);
            // An IPv6 result is put in brackets so its colons are not read as a port.
            if (ip.indexOf(':') >= 0 && !ip.startsWith("[")) {
                ip = "[" + ip + "]";
            }
            StringBuilder sb = new StringBuilder();
            if (uri.getScheme() != null) {
                sb.append(uri.getScheme()).append(':');
            }
            sb.append("//");
            if (uri.getRawUserInfo() != null) {
                sb.append(uri.getRawUserInfo()).append('@');
            }
            sb.append(ip);
            if (uri.getPort() != -1) {
                sb.append(':').append(uri.getPort());
            }
            if (uri.getRawPath() != null) {
                sb.append(uri.getRawPath());
            }
            if (uri.getRawQuery() != null) {
                sb.append('?').append(uri.getRawQuery());
            }
            if (uri.getRawFragment() != null) {
                sb.append('#').append(uri.getRawFragment());
            }
            return sb.toString();
        } catch (Exception e) {
            // A string that does not parse as a URI is returned as given.
            return url;
        }
    }
}
