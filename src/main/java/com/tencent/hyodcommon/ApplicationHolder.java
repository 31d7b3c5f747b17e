/*
 * Contract that returns an Android Application and accepts activity lifecycle callback
 * registrations.
 */
package com.tencent.hyodcommon;

import android.app.Application;

public interface ApplicationHolder {
    Application getApplication();

    void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback);
}
