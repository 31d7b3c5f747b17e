/*
 * Delivers an already loaded AnimResInfo to one given callback, passing its URL and the info
 * itself. No pending-load bookkeeping is involved.
 */
package com.tencent.hy.module.anim;

final class SuccessCallbackRunnable implements Runnable {
    final AnimManager animManager;
    final AnimManager.AnimCallback callback;
    final AnimResInfo animResInfo;

    SuccessCallbackRunnable(AnimManager animManager, AnimManager.AnimCallback animCallback, AnimResInfo animResInfo) {
        this.animManager = animManager;
        this.callback = animCallback;
        this.animResInfo = animResInfo;
    }

    @Override
    public final void run() {
        callback.onSuccess(animResInfo.url, animResInfo);
    }
}
