/*
 * Pairs an Activity with a HomeOperaView widget. The Activity is held only through a weak
 * reference, and a null Activity leaves activityRef null.
 */
package com.tencent.hy.module.activity;

import android.app.Activity;

import com.tencent.hy.module.mainpage.widget.HomeOperaView;

import java.lang.ref.WeakReference;

public final class ActivityHolder {

    public WeakReference<Activity> activityRef;
    public HomeOperaView widget;

    /**
     * Constructor
     *
     * @param act  Activity
     */
    public ActivityHolder(Activity act) {
        if (null != act) {
            activityRef = new WeakReference<Activity>(act);
        }
    }
}
