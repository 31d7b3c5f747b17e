package com.wns.daemon.service;

import android.app.Service;
import android.content.Intent;

/**
 * Stand-in for the WNS daemon library's service base. The library keeps the service alive from a
 * watching daemon process, which can't be had here: this base only runs as a plain sticky started
 * service, and the subclass's settings (notification, check interval, retries) drive nothing.
 */
public abstract class ForegroundDaemonService extends Service {
    /** Extra a daemon restart carries, so the service can tell its own restarts from outside starts. */
    public static final String EXTRA_INTERNAL = "com.wns.daemon.internal";

    public abstract String getDaemonName();

    protected abstract int getNotificationIcon();

    protected abstract String getNotificationTitle();

    protected abstract String getNotificationText();

    public abstract int getCheckInterval();

    public abstract int getMaxRetryCount();

    public abstract int getStartDelay();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    public boolean isInternalStart(Intent intent) {
        return intent != null && intent.getBooleanExtra(EXTRA_INTERNAL, false);
    }
}
