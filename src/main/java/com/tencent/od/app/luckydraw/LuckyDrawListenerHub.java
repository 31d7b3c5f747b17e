/*
 * Keeps a process-wide list of LuckyDrawListener objects in static state. Every add and remove
 * runs while holding lock, so callers on different threads do not change the list at the same
 * time.
 */
package com.tencent.od.app.luckydraw;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>抽奖监听器中心</p>
 */
public final class LuckyDrawListenerHub {
    private static boolean ready;
    private static boolean enabled;
    private static String  cachedKey;

    private static final Object lock = new Object();

    private static List<LuckyDrawListener> listeners = new LinkedList<>();

    public static void addListener(LuckyDrawListener listener) {
        synchronized (lock) {
            listeners.add(listener);
        }
    }

    /**
     * Removes only the first matching entry, because the LinkedList allows duplicates, and returns
     * false if the listener was not there.
     */
    public static boolean removeListener(LuckyDrawListener listener) {
        synchronized (lock) {
            return listeners.remove(listener);
        }
    }

    public interface LuckyDrawListener {
    }
}
