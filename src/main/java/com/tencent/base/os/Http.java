package com.tencent.base.os;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * 简单 HTTP 请求:返回响应码,网络失败返回 -1
 */
public final class Http {

    /**
     * 系统 HTTP 代理(http.proxyHost / http.proxyPort)
     */
    public static final class HttpProxy {
        public static final HttpProxy Default = new HttpProxy();

        public final String getHost() {
            return System.getProperty("http.proxyHost");
        }

        public final int getPort() {
            try {
                return Integer.parseInt(System.getProperty("http.proxyPort", "80"));
            } catch (NumberFormatException e) {
                return 80;
            }
        }
    }

    public static int request(String url, String method, String body, HttpProxy proxy) {
        HttpURLConnection conn = null;
        try {
            String host = proxy != null ? proxy.getHost() : null;
            conn = (HttpURLConnection) (host != null && host.length() > 0
                    ? new URL(url).openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, proxy.getPort())))
                    : new URL(url).openConnection());
            conn.setRequestMethod(method);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            if (body != null && body.length() > 0) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            return conn.getResponseCode();
        } catch (IOException e) {
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
