package com.tencent.qt.framework.network;

import java.net.InetAddress;
import java.net.URI;

/**
 * 把主机名解析成 IP：解析失败时原样返回。
 */
public final class HostNameResolver {

    public static String resovleHost(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return host;
        }
    }

    /** 把 URL 里的主机名换成解析出的 IP。 */
    public static String resovleURL(String url) {
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            if (host == null) {
                return url;
            }
            return new URI(uri.getScheme(), uri.getUserInfo(), resovleHost(host), uri.getPort(),
                    uri.getPath(), uri.getQuery(), uri.getFragment()).toString();
        } catch (Exception e) {
            return url;
        }
    }
}
