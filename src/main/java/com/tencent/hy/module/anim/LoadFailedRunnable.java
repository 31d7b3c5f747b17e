/*
 * Runs when a package load fails and calls onFailure with the URL on each callback queued for it.
 * The message is stored but never passed on.
 */
package com.tencent.hy.module.anim;

final class LoadFailedRunnable implements Runnable {
    final AnimManager animManager;
    final String url;
    final String message;

    LoadFailedRunnable(AnimManager animManager, String url, String msg) {
        this.animManager = animManager;
        this.url = url;
        this.message = msg;
    }

    @Override
    public final void run() {
        // As on success, the entry is removed before dispatch, and with no entry for the URL this
        // is a no-op.
        AnimManager.LoadEntry loadEntry = animManager.pendingLoads.get(url);
        animManager.pendingLoads.remove(url);
        if (loadEntry == null) {
            return;
        }
        for ( AnimManager.AnimCallback animCallback : loadEntry.callbacks) {
            if (animCallback != null) {
                animCallback.onFailure(url);
            }
        }
    }
}
