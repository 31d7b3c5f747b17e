package com.tencent.feedback.eup;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the older crash-report SDK: it records the user id and handled exceptions, and sends nothing. */
public class CrashReport {
    public static final List<Throwable> handled = new ArrayList<Throwable>();
    public static String userId;

    public static synchronized void setUserId(Context context, String id) {
        userId = id;
    }

    public static synchronized void handleCatchException(Thread thread, Throwable t, String extra) {
        handled.add(t);
    }
}
