package com.tencent.timint;

import android.os.Handler;
import android.os.Looper;

import com.tencent.TIMValueCallBack;

/**
 * Stand-in for the IM SDK's server-request channel. There is no IM server here, so every request
 * fails, on the main thread, with the network error code below.
 */
public class TIMIntManager {
    static final int ERR_NO_SERVER = 6012;
    private static final TIMIntManager INSTANCE = new TIMIntManager();

    public static TIMIntManager getInstance() {
        return INSTANCE;
    }

    public void request(final String cmd, byte[] data, final TIMValueCallBack<byte[]> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onError(ERR_NO_SERVER, "no server for " + cmd);
            }
        });
    }
}
