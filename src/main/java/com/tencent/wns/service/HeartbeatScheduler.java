/*
 * Keeps a periodic heartbeat pending on the main thread's handler. resetPeriod removes the pending
 * tick before posting a new one, so repeated calls push the next tick back rather than adding
 * more. Each tick re-arms itself even when no servant exists.
 */
package com.tencent.wns.service;

import android.os.Handler;
import android.os.Looper;

/**
 * 定时心跳：每 3 分钟让当前帐号发一次定时心跳(场景 3)；
 * 其它场景的心跳刚发过时 resetPeriod 从现在重新计时
 */
public final class HeartbeatScheduler {
    private static final long PERIOD = 3 * 60 * 1000L;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            ServantHost host = ServantHost.instance;
            AbstractBizServant servant = host == null ? null : host.getServant();
            if (servant != null) {
                servant.sendHeartbeat((byte) 3);
            }
            resetPeriod();
        }
    };

    public static void resetPeriod() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, PERIOD);
    }
}
