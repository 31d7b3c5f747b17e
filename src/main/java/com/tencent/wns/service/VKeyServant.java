/*
 * Business servant that keeps its uin matched to its account and refreshes the login ticket when a
 * ticket error reports an expired VKey. On that error it notifies PushCacheDb, sets
 * recoveryInProgress and submits one login task. When the task completes, the runnables queued in
 * pendingTickets run only if the login succeeded, and the queue is cleared either way. The trigger
 * and the completion both hold the pendingTickets lock.
 */
package com.tencent.wns.service;

import com.tencent.wns.account.AccountCache;
import com.tencent.wns.account.PushCacheDb;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.login.WtLoginResult;
import com.tencent.wns.login.WtLoginTask;
import com.tencent.wns.login.WtLoginTaskCallback;

public final class VKeyServant extends AbstractBizServant {

    public VKeyServant(ServantHost host, String account) {
        super(host, account);
    }

    public VKeyServant(ServantHost host, String[] params) {
        super(host, params);
    }

    public VKeyServant(ServantHost host, String account, boolean guestMode, boolean pushEnabled, int pushFlag) {
        super(host, account, guestMode, pushEnabled, pushFlag);
    }

    @Override
    public final void setAccount(String account) {
        super.setAccount(account);
        // A null account maps to uin 0; any other account gets its uin from AccountCache.
        if (account == null) {
            setUin(0);
        } else {
            setUin(AccountCache.getUin(account));
        }
    }

    @Override
    protected final void onTicketExpired(int errno) {
        // A stopped servant ignores ticket errors, so no refresh starts after stop.
        if (this.stopped) {
            return;
        }
        synchronized (this.pendingTickets) {
            // -1234567 signals an expired VKey
            if (errno == -1234567) {
                // PushCacheDb is told about the expiry before the refresh task is built.
                PushCacheDb.onVKeyExpired();
            }
            if (errno == -1234567) {

                WnsLogger.error(this.logTag, "VKey Protection : VKey Expired, Refresh Ticket First");
                final WtLoginTask task = new WtLoginTask(getAccount(), 102, null, 549000910L,
                        549000910L, WnsGlobal.getClient().id, null);
                task.callback = new WtLoginTaskCallback() {
                    @Override
                    public final void onLoginComplete(WtLoginTask task, WtLoginResult result) {
                        synchronized (VKeyServant.this.pendingTickets) {
                            // The flag is cleared before the queued runnables run, so they run
                            // with no recovery marked as in progress.
                            VKeyServant.this.recoveryInProgress = false;
                            if (VKeyServant.this.pendingTickets != null) {
                                // After a failed login the queued runnables are dropped without
                                // running.
                                if (result.errorCode == 0) {
                                    for (Runnable runnable : VKeyServant.this.pendingTickets) {
                                        runnable.run();
                                    }
                                }
                                VKeyServant.this.pendingTickets.clear();
                            }
                        }
                    }
                };
                // The flag is set before submit, so it is already true whenever the completion
                // callback, which clears it, runs.
                this.recoveryInProgress = true;
                task.submit();
                return;
            }
            return;
        }
    }

    @Override
    public final String toString() {
        // The fields are joined with ";" and a literal 0 is always the last field.
        return this.account + ";" + this.guestMode + ";" + this.pushEnabled + ";" + this.pushFlag + ";" + this.xiaomiId
                + ";" + this.huaweiId + ";" + 0;
    }
}
