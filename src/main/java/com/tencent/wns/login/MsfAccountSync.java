/*
 * Looks up the ticket the login SDK has saved on this device for one account and hands the result
 * to a callback. A caller fills MsfSyncTask's context, appId, uin and callback, then runs it. run
 * copies the ticket's signature and key into a new SyncAccount. It passes null instead when uin is
 * null or no ticket is found, and it always passes null as the extra data.
 */
package com.tencent.wns.login;

import android.content.Context;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WtloginHelper;

/**
 * 从登录 SDK 同步帐号：取该帐号在本机保存的票据(A2，类型 64)，没有时回调 null
 */
public final class MsfAccountSync {
    public static final class SyncAccount {
        public String account;
        public byte[] ticket;
        public byte[] ticketKey;

        @Override
        public String toString() {
            return "SyncAccount[account=" + account + "]";
        }
    }

    public interface SyncCallback {
        void onSyncComplete(SyncAccount account, String extraData);
    }

    public static final class MsfSyncTask implements Runnable {
        public Context context;
        public int appId;
        public String uin;
        public SyncCallback callback;

        @Override
        public void run() {
            SyncAccount synced = null;
            Ticket ticket = uin == null ? null : new WtloginHelper(context).GetLocalTicket(uin, appId, 64);
            if (ticket != null) {
                synced = new SyncAccount();
                synced.account = uin;
                synced.ticket = ticket._sig;
                synced.ticketKey = ticket._sig_key;
            }
            // callback must be set before run. It is called on whatever thread runs the task.
            callback.onSyncComplete(synced, null);
        }
    }
}
