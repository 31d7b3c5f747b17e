package com.tencent.timint;

import android.os.Handler;
import android.os.Looper;

import com.tencent.TIMManager;
import com.tencent.TIMValueCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the IM SDK's server-request channel. The IM server is the one the setting im.server
 * names (host:port; its /im/req answers a command's bytes or "code\nmessage"); with no such setting
 * every request fails, on the main thread, with the network error code below.
 */
public class TIMIntManager {
    static final int ERR_NO_SERVER = 6012;
    private static final TIMIntManager INSTANCE = new TIMIntManager();

    public static TIMIntManager getInstance() {
        return INSTANCE;
    }

    public void request(final String cmd, final byte[] data, final TIMValueCallBack<byte[]> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String user = TIMManager.getInstance().getLoginUser();
        new Thread(new Runnable() {
            public void run() {
                final int[] status = new int[1];
                final byte[] reply = user == null ? null : exchange("/im/req?id=" + user + "&cmd=" + cmd, data, status);
                main.post(new Runnable() {
                    public void run() {
                        if (reply != null && status[0] == 200) {
                            callback.onSuccess(reply);
                        } else if (reply != null && status[0] != 0) {
                            String[] err = new String(reply, StandardCharsets.UTF_8).split("\n", 2);
                            callback.onError(Integer.parseInt(err[0]), err.length > 1 ? err[1] : "");
                        } else {
                            callback.onError(ERR_NO_SERVER, "no server for " + cmd);
                        }
                    }
                });
            }
        }).start();
    }

    /** One exchange with the IM server: its reply bytes and status[0], or null when there is no server. */
    public static byte[] exchange(String path, byte[] body, int[] status) {
        String server = System.getProperty("im.server");
        if (server == null || server.isEmpty()) {
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL("http://" + server + path).openConnection();
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            status[0] = conn.getResponseCode();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = status[0] < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                byte[] buf = new byte[4096];
                for (int n; in != null && (n = in.read(buf)) > 0; ) {
                    reply.write(buf, 0, n);
                }
            }
            return reply.toByteArray();
        } catch (IOException e) {
            status[0] = 0;
            return null;
        }
    }
}
