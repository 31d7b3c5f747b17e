/*
 * Tracks CS requests by their short cookie and fails them with a timeout callback when no response
 * arrives in time. register posts the creation of a PendingRequest through ThreadManager.postMain,
 * ResponseDispatcher removes the entry when a matching response is dispatched, and a
 * self-reposting task started in the constructor sweeps the map every checkIntervalMs. Each
 * CsHelper instance starts its own sweep.
 */
package com.tencent.hy.kernel.cmd;

import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.Logger2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * CS请求回调辅助类
 */
public final class CsHelper {

    /**
     * 不使用该类进行超时回调的cmd
     */
    private static final int[] skipCmds = { 0x541,
        0x584
    };

    private final String tag = "CsHelper";

    /**
     * Keyed by cookie, so registering the same cookie again replaces the earlier entry and its
     * callbacks; ResponseDispatcher reads and clears it directly.
     */
    Map<Short, PendingRequest> pendingRequests = new HashMap<Short, PendingRequest>();

    // 扫描超时的时间间隔，单位ms
    private final long checkIntervalMs = 10000;
    // 默认超时时间
    private final long defaultTimeoutMs = 15000;

    /**
     * The first sweep runs checkIntervalMs after construction.
     */
    public CsHelper() {
        Runnable r = new Runnable() {
            @Override
            public final void run() {
                if (!pendingRequests.isEmpty()) {
                    Iterator<Map.Entry<Short, PendingRequest>> iterator = pendingRequests.entrySet().iterator();
                    long curr = System.currentTimeMillis();
                    while (iterator.hasNext()) {
                        Map.Entry<Short, PendingRequest> entry = iterator.next();
                        PendingRequest item = entry.getValue();
                        if (item != null) {
                            long timeoutMs = item.timeoutMs;
                            // An entry fires on the first sweep after its age strictly exceeds
                            // timeoutMs, so it can fire up to one interval late: with 15000 ms and
                            // sweeps every 10 s, a request sent 4.5 s before a sweep is 4.5, 14.5
                            // and then 24.5 s old, and fires at 24.5 s.
                            if (curr - item.sentTime > timeoutMs) {
                                Logger2.error(tag, "CsWrapper TimeOut cmd " + item.cmd + " subcmd " + item.subCmd + " seq " + item.seq + " timeout " + timeoutMs);
                                if (item.timeoutCallback != null) {
                                    item.timeoutCallback.onTimeout();
                                }
                                // Removing through the iterator keeps the loop valid; a late
                                // response for this cookie then finds no entry and is dropped.
                                iterator.remove();
                            }
                        }
                    }
                }
                // There is no stop condition, so the sweep repeats indefinitely.
                ThreadManager.getInstance().postMainDelayed(this, checkIntervalMs);
            }
        };
        ThreadManager.getInstance().postMainDelayed(r, checkIntervalMs);
    }

    /**
     * 注册cs回调，支持超时回调
     */
    public final synchronized void register(final short cookie, final long timeoutMs, final int cmd, final int subCmd, final ResponseCallback callback, final TimeoutCallback timeoutCallback, final Object context) {
        // Skipped commands are never stored, so they get neither timeouts nor delivery through
        // ResponseDispatcher.
        int[] skipCmds = CsHelper.skipCmds;
        for (int skipCmd : skipCmds) {
            if (skipCmd == cmd) {
                return;
            }
        }
        ThreadManager.getInstance().postMain(new Runnable() {
            @Override
            public void run() {
                PendingRequest item = new PendingRequest();
                item.context = context;
                item.cmd = cmd;
                item.subCmd = subCmd;
                item.seq = cookie;
                item.timeoutCallback = timeoutCallback;
                // Timeouts of 2000 ms or less, including 0 and negatives, use defaultTimeoutMs:
                // 1500 becomes 15000, while 5000 is kept.
                if (timeoutMs <= 2000) {
                    item.timeoutMs = defaultTimeoutMs;
                } else {
                    item.timeoutMs = timeoutMs;
                }
                // The clock starts when the posted task runs, not when register is called.
                item.sentTime = System.currentTimeMillis();
                item.responseCallback = callback;
                pendingRequests.put(item.seq, item);
            }
        });
    }
}
