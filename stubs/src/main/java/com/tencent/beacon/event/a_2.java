package com.tencent.beacon.event;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the statistics SDK's event entry point, under the name the app's code calls it by:
 * d() prepares, a(Context) starts, b(key) sets the app key, a(...) records an event. It records the
 * events and sends nothing.
 */
public class a_2 {
    public static final List<String> events = new ArrayList<String>();
    public static String appKey;
    public static boolean started;

    public static synchronized void d() {
        events.clear();
    }

    public static synchronized void a(Context context) {
        started = true;
    }

    public static synchronized void b(String key) {
        appKey = key;
    }

    public static synchronized boolean a(String event) {
        return a(event, true, -1, -1, null, false);
    }

    public static synchronized boolean a(String event, boolean result, long cost, long size, Map<String, String> params,
            boolean realTime) {
        events.add(event + (result ? "" : " failed") + (cost >= 0 ? " " + cost + "ms" : "") + (params == null ? "" : " " + params));
        return started;
    }
}
