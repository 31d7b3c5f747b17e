/*
 * Watches Activity destruction across an Application and schedules a delayed leak check for each
 * destroyed instance. Once install registers it for lifecycle callbacks, each onActivityDestroyed
 * captures the Activity's class name and a weak reference. It then posts a main-thread task that
 * asks the runtime to collect garbage and hands both to the listener, which decides whether a leak
 * exists. The other lifecycle methods are required by the interface and do nothing.
 */
package com.tencent.hy.common.monitor.leak;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 记下每个销毁的 Activity，10 秒并 GC 之后交给 LeakListener 检查它是否还活着。
 */
public final class LeakMonitor implements Application.ActivityLifecycleCallbacks {
    /**
     * Delay in milliseconds between destruction and the check: 10 * 1000 = 10,000 ms.
     */
    static final long CHECK_DELAY = 10 * 1000L;
    private final LeakListener listener;
    /**
     * Bound to the main looper, so every check and listener call runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LeakMonitor(LeakListener listener) {
        this.listener = listener;
    }

    public void install(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The key is the class name, so destroyed instances of the same Activity class report the
        // same key.
        final String key = activity.getClass().getName();
        // A weak reference keeps the pending task from holding the Activity reachable during the
        // delay.
        final WeakReference<Object> ref = new WeakReference<Object>(activity);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Collection is requested just before the check so an unreferenced Activity has a
                // chance to be cleared. gc() is only a request to the runtime.
                Runtime.getRuntime().gc();
                listener.onLeakDetected(key, ref);
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
