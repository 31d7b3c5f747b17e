/*
 * A delayed timeout for one overlay play. If the notifier is still on the play identified by
 * token, it ends the play and posts dismissTask to start the next notification.
 */
package com.tencent.hy.module.mainpage.globalnotify;

import com.tencent.hy.common.thread.ThreadManager;

final class PlayTimeoutTask implements Runnable {
    final long token;
    final WebViewNotifier owner;

    PlayTimeoutTask(WebViewNotifier webViewNotifier, long token) {
        this.owner = webViewNotifier;
        this.token = token;
    }

    @Override
    public final void run() {
        // Each overlay bridge call and each new play increments playToken, so a stale timeout
        // finds a mismatch and does nothing.
        if (this.owner.playing && this.token == this.owner.playToken) {
            this.owner.playing = false;
            if (!this.owner.playing) {
                ThreadManager.getInstance().postMain(this.owner.dismissTask);
            }
        }
    }
}
