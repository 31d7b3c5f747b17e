/*
 * Sends one blocking HTTP request and returns its status code, or -1 when an IOException occurs.
 * The call can go direct or through the system HTTP proxy described by HttpProxy. The
 * wns.access.host property can redirect the target host. On a 2xx reply the body is copied to a
 * caller stream if one is given.
 */
package com.tencent.base.os;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.Charset;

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
                // When http.proxyPort is unset, the port defaults to 80.
                return Integer.parseInt(System.getProperty("http.proxyPort", "80"));
            } catch (NumberFormatException e) {
                // A malformed port such as "80a" also falls back to 80.
                return 80;
            }
        }
    }

    /**
     * 上传时记住的走法:未试过、直连、经代理
     */
    public enum HttpProxyMode {
        NeverTry, Direct, ViaProxy
    }

    public static boolean isSuccess(int code) {
        // Example: 204 is a success, while 301 and 404 are not. The value -1 returned for a
        // network failure is never a success.
        return code >= 200 && code < 300;
    }

    public static int request(String url, String method, String body, HttpProxy proxy) {
        // This convenience form encodes the body as UTF-8, follows redirects and discards the
        // reply body.
        return request(url, method, body != null ? body.getBytes(Charset.forName("UTF-8")) : null, true, proxy, null);
    }

    /**
     * response 非 null 时写入回包内容
     */
    public static int request(String url, String method, byte[] body, boolean followRedirects, HttpProxy proxy, OutputStream response) {
        HttpURLConnection conn = null;
        try {
            // A null proxy means a direct connection.
            String host = proxy != null ? proxy.getHost() : null;
            URL target = new URL(url);
            // 系统属性 wns.access.host 设置时(测试与本地运行),请求发往它
            String access = System.getProperty("wns.access.host");
            if (access != null && access.length() > 0) {
                target = new URL(target.getProtocol(), access, target.getPort(), target.getFile());
            }
            // The proxy is used only when its host is non-empty; otherwise the connection is
            // direct even though a proxy object was passed.
            conn = (HttpURLConnection) (host != null && host.length() > 0
                    ? target.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, proxy.getPort())))
                    : target.openConnection());
            conn.setRequestMethod(method);
            conn.setInstanceFollowRedirects(followRedirects);
            // Each of connect and read may take up to 30 seconds, so the call can block for a
            // minute or more; do not call it on a UI thread.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            // A null or empty body sends no request entity at all.
            if (body != null && body.length > 0) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            // Non-2xx replies are returned as codes without reading their body.
            if (response != null && isSuccess(code)) {
                InputStream in = conn.getInputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    response.write(buf, 0, n);
                }
                in.close();
            }
            return code;
        } catch (IOException e) {
            // Any IOException maps to -1. This includes a bad URL, a connect or read timeout, and
            // a failure inside getResponseCode.
            return -1;
        } finally {
            if (conn != null) {
                // The connection is released on every path, including the -1 path.
                conn.disconnect();
            }
        }
    }
}
