/*
 * Sends one blocking HTTP request with the given method and headers and returns the full response
 * body as UTF-8 text; the connection is disconnected in the finally block whether reading succeeds
 * or throws.
 */
package com.tencent.hyodcommon.biz.common;

import android.content.Context;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpUtil {

    public static final class Client {

        /** 发起请求并以 UTF-8 文本返回响应体；headers 中每个键值作为一个请求头。 */
        public static String openUrl(Context context, String url, String method, Bundle headers) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setRequestMethod(method);
                // Both timeouts are 15000 ms, so a stalled connect or read throws after 15
                // seconds.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (headers != null) {
                    for (String key : headers.keySet()) {
                        conn.setRequestProperty(key, headers.getString(key));
                    }
                }
                // HttpURLConnection throws an IOException here for statuses of 400 and above, so
                // error bodies never reach the caller.
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n = in.read(buf); n != -1; n = in.read(buf)) {
                    out.write(buf, 0, n);
                }
                in.close();
                return out.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        }
    }
}
