/*
 * Keeps B2 tickets per uin in memory, in front of AccountCache storage. getB2Ticket fills the
 * memory map on a miss. saveTicket writes through to storage and moves a replaced ticket to
 * oldTickets. onVKeyExpired empties both maps so the next lookup reloads from storage. Both maps
 * are static concurrent maps shared by every caller.
 */
package com.tencent.wns.account;

import com.tencent.wns.auth.AuthManager;
import com.tencent.wns.data.RecordInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 票据缓存：按 uin 缓存 B2 票据和换票前的旧 B2，
 * 票据落库在 AccountCache 的存储里(按帐号和登录类型)
 */
public final class PushCacheDb {
    private static final Map<Long, RecordInfo> tickets = new ConcurrentHashMap<Long, RecordInfo>();
    private static final Map<Long, RecordInfo> oldTickets = new ConcurrentHashMap<Long, RecordInfo>();

    /** 先查内存，没有再从库里读 */
    public static RecordInfo getB2Ticket(long uin) {
        RecordInfo info = tickets.get(uin);
        if (info == null) {
            String account = String.valueOf(uin);
            // A ticket missing from storage is not cached, so each later call queries storage
            // again until one is saved.
            info = AccountCache.getInstance().queryTicket(account, AuthManager.getClientType(account));
            if (info != null) {
                tickets.put(uin, info);
            }
        }
        return info;
    }

    /** 换票前的 B2，用来解换票前发出的包 */
    public static RecordInfo getOldB2(long uin) {
        return oldTickets.get(uin);
    }

    public static void saveTicket(long uin, RecordInfo info, int loginType) {
        if (info == null) {
            return;
        }
        RecordInfo old = tickets.put(uin, info);
        // Re-saving the same object keeps the previous old ticket; otherwise the replaced ticket
        // becomes the old one, and only the latest is kept per uin.
        if (old != null && old != info) {
            oldTickets.put(uin, old);
        }
        AccountCache.getInstance().saveTicket(String.valueOf(uin), info, loginType);
    }

    /** 登录类型取该帐号授权时记下的类型 */
    public static void saveB2Ticket(long uin, RecordInfo info) {
        saveTicket(uin, info, AuthManager.getClientType(String.valueOf(uin)));
    }

    public static boolean hasValidB2Ticket(String account, long uin) {
        RecordInfo info = getB2Ticket(uin);
        // Valid here means that both b2Key and gtKeyB2 are present.
        return info != null && info.b2Key != null && info.gtKeyB2 != null;
    }

    /** push 注册用的会话标识：B2 票据里的 UID */
    public static byte[] getSessionKey(long uin) {
        RecordInfo info = getB2Ticket(uin);
        return info == null ? null : info.uid;
    }

    public static void clearPushHistory(long uin) {
        AccountCache.getInstance().deletePushData(uin, Long.MAX_VALUE);
    }

    /** VKey 过期：丢掉内存里的票据，下次从库里重新读 */
    public static void onVKeyExpired() {
        tickets.clear();
        // After this, getOldB2 returns null until a stored ticket is replaced again.
        oldTickets.clear();
    }
}
