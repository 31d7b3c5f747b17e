/*
 * Decides, from a clock callback, whether the service process has run long enough to be restarted.
 * shouldRestart needs the enabled flag, a running time above the check interval and WnsGlobal's
 * permission. The interval defaults to 43,200,000, which is 12 hours if read as milliseconds. When
 * shouldRestart holds, the callback sends event 4 with this process id and calls System.exit only
 * if that event cannot be sent.
 */
package com.tencent.wns.service;

import android.os.Process;

import com.tencent.base.os.clock.ClockCallback;
import com.tencent.base.os.clock.ClockHandle;

public final class ProcessGuard {
    private static ClockHandle clockHandle;
    private static ClockCallback clockCallback;
    private static long checkIntervalMs;
    private static boolean enabled;

    public static final void init() {
    }

    public static final void setCheckInterval(long interval) {
        checkIntervalMs = interval;
    }

    public static boolean shouldRestart() {
        if (!enabled) {
            return false;
        }
        long uptimeMs = WnsGlobal.getRunningTime();
        return uptimeMs > checkIntervalMs && WnsGlobal.isRestartAllowed();
    }

    static {
        checkIntervalMs = 43200000;
        enabled = true;
        clockCallback = new ClockCallback() {
            @Override
            public final boolean onClockArrived() {
                if (ProcessGuard.shouldRestart()) {
                    if (!EventNotifier.sendEvent(4, Process.myPid())) {
                        System.exit(0);
                    }
                    return true;
                }
                return true;
            }
        };
    }
}
