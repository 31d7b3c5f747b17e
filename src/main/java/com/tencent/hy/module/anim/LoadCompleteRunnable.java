/*
 * Runs once a package load has finished and hands the loaded AnimResInfo to every callback queued
 * under its URL.
 */
package com.tencent.hy.module.anim;

final class LoadCompleteRunnable implements Runnable {
    final AnimManager animManager;
    final AnimResInfo animResInfo;

    LoadCompleteRunnable(AnimManager animManager, AnimResInfo animResInfo) {
        this.animManager = animManager;
        this.animResInfo = animResInfo;
    }

    @Override
    public final void run() {
        // The entry is removed before any callback runs, so this runnable reports each queued list
        // only once. With no entry for the URL, it does nothing.
        AnimManager.LoadEntry loadEntry = animManager.pendingLoads.get(animResInfo.url);
        animManager.pendingLoads.remove(animResInfo.url);
        if (loadEntry == null) {
            return;
        }
        // Null callbacks in the list are skipped rather than called.
        for ( AnimManager.AnimCallback animCallback : loadEntry.callbacks) {
            if (animCallback != null) {
                animCallback.onSuccess(animResInfo.url, animResInfo);
            }
        }
    }
}
