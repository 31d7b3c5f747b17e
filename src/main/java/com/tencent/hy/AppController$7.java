/*
 * LeakListener that files an error report with module QTApp, action activity_leak and the key as
 * res1. It reports only while the reference is non-null and its referent has not been cleared.
 */
package com.tencent.hy;

import com.tencent.hy.common.monitor.leak.LeakListener;
import com.tencent.hy.common.report.ErrorReporter;

import java.lang.ref.WeakReference;

public final class AppController$7 implements LeakListener {

    final AppController controller;

    public AppController$7(AppController controller) {
        this.controller = controller;
    }

    @Override
    public final void onLeakDetected(String key, WeakReference<Object> ref) {
        if(ref != null && ref.get() != null) {
            (new ErrorReporter()).setModule("QTApp").setAction("activity_leak").addParam("res1", key).report();
        }

    }
}
