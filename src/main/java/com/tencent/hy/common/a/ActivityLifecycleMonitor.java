/*
 * Watches activity lifecycle callbacks to detect when the app moves to the foreground or
 * background, and when its last activity is destroyed. Start and stop callbacks move a counter of
 * started activities. The step from zero to one posts AppForegroundEvent through
 * NotificationCenter, and the step from one to zero posts AppBackgroundEvent. Create and destroy
 * callbacks keep a list of weak references to live activities, and the destroy that empties that
 * list asks the application to exit, at most once.
 */
package com.tencent.hy.common.a;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.hy.AppUtils;
import com.tencent.hy.AppControllerContract;
import com.tencent.hy.common.d.AppBackgroundEvent;
import com.tencent.hy.common.d.AppForegroundEvent;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.od.app.init.PluginInitActivity;
import com.tencent.hy.module.setting.TestHelperFlags;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    /**
     * Counts started activities minus stopped ones. When A opens B, B starts before A stops, so
     * the count goes 1, 2, 1 and no background event fires in between.
     */
    private int activityCount = 0;
    private WeakReference<Activity> currentActivityRef = null;
    /**
     * This field is public and is not cleared on stop, so it still points at the most recently
     * started activity after the app goes to the background.
     */
    public WeakReference<Activity> lastActivityRef = null;
    public List<WeakReference<Activity>> activityRefs;
    public boolean exitPending;

    public ActivityLifecycleMonitor() {
        this.activityRefs = new ArrayList();
        this.exitPending = false;
    }

    public final void onActivityStarted(Activity activity) {
        Logger2.info("ActivityLifeCycleMonitor", "onActivityStarted %s", activity.getClass().toString());
        this.currentActivityRef = new WeakReference(activity);
        this.lastActivityRef = this.currentActivityRef;
        int i = this.activityCount + 1;
        this.activityCount = i;
        if (i == 1) {
            NotificationCenter.getInstance().post(new AppForegroundEvent());
        }
    }

    public final void onActivityStopped(Activity activity) {
        Logger2.info("ActivityLifeCycleMonitor", "onActivityStopped %s", activity.getClass().toString());
        // The current reference is cleared only when the stopping activity is the one it holds. An
        // older activity that stops after a newer one has started leaves it alone.
        if (this.currentActivityRef != null && activity == this.currentActivityRef.get()) {
            this.currentActivityRef = null;
        }
        int i = this.activityCount - 1;
        this.activityCount = i;
        if (i == 0) {
            NotificationCenter.getInstance().post(new AppBackgroundEvent());
        }
    }

    public final void onActivityCreated(Activity activity, Bundle bundle) {
        // Activities already in the list are skipped, so each created activity appears once.
        for (WeakReference<Activity> activityRef : this.activityRefs) {
            if (activityRef.get() == activity) {
                return;
            }
        }
        this.activityRefs.add(new WeakReference(activity));
    }

    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public final void onActivityDestroyed(Activity activity) {
        int i = 0;
        for (WeakReference<Activity> activityRef : this.activityRefs) {
            if (activityRef.get() == activity) {
                this.activityRefs.remove(i);
                // Break right after removing, so the iterator never advances over the changed
                // list. Advancing would throw ConcurrentModificationException.
                break;
            }
            i++;
        }
        // Exit runs only when no listed activity remains, this destroy is not a configuration
        // change such as rotation, TestHelperFlags.hasTestPsFile() is false, and the activity is
        // not a PluginInitActivity. exitPending is set after the call and blocks a second exit.
        if (!this.exitPending && this.activityRefs.isEmpty() && !activity.isChangingConfigurations() && !TestHelperFlags.hasTestPsFile() && !(activity instanceof PluginInitActivity)) {
            ((AppControllerContract) AppUtils.getApplication()).exitApp();
            this.exitPending = true;
        }
    }

    public final void onActivityPaused(Activity activity) {
    }

    public final void onActivityResumed(Activity activity) {
    }
}
