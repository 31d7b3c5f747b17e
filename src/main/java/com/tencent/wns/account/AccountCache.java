/*
 * Maps an account string to its numeric uin and looks up account info, using one lazily created
 * storage object that every caller shares. getUin first tries to read the uin from the account
 * text itself, then from an in-memory map, and only then from storage, caching any storage hit.
 * getAccountInfo checks a uin-keyed map before falling back to storage.
 */
package com.tencent.wns.account;

import com.tencent.base.Global;
import android.text.TextUtils;
import com.tencent.wns.account.db.AccountStorage;
import com.tencent.wns.account.db.AccountTicketStore;
import com.tencent.wns.data.AccountInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AccountCache {
    private static volatile AccountStorage storage;
    private static final Map<String, Long> uinByAccount = Collections.synchronizedMap(new HashMap<>());
    private static final Map<Long, AccountInfo> infoByUin = Collections.synchronizedMap(new HashMap<>());

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once it is set, and
     * the second check inside the lock stops two racing threads from each building a store.
     */
    public static AccountStorage getInstance() {
        if (storage == null) {
            synchronized (AccountCache.class) {
                if (storage == null) {
                    storage = new AccountTicketStore(Global.getContext());
                }
            }
        }
        return storage;
    }

    public static long getUin(String account) {
        long result = 0;
        if (!TextUtils.isEmpty(account)) {
            if ("999".equals(account)) {
                result = 999;
            } else {
                Long uin;
                // Short numeric strings are taken as the uin itself and returned without caching;
                // "12345" gives 12345. Text that fails to parse, such as "abc", or any string of
                // 11 or more characters goes on to the map and storage lookups.
                if (account.length() < 11) {
                    try {
                        return Long.parseLong(account);
                    } catch (NumberFormatException e) {
                        // not a numeric account, look it up instead
                    }
                }
                uin = uinByAccount.get(account);
                if (uin != null) {
                    result = uin.longValue();
                } else {
                    AccountInfo accountInfo = getInstance().queryInfo(account);
                    // A storage miss yields 0 and is not cached, so each later call for the same
                    // account queries storage again.
                    if (accountInfo == null) {
                        result = 0;
                    } else {
                        result = accountInfo.uin;
                        uinByAccount.put(account, Long.valueOf(result));
                    }
                }
            }
        }
        return result;
    }

    public static AccountInfo getAccountInfo(String account) {
        if (infoByUin.containsKey(Long.valueOf(getUin(account)))) {
            return infoByUin.get(Long.valueOf(getUin(account)));
        }
        return getInstance().queryInfo(account);
    }
}
