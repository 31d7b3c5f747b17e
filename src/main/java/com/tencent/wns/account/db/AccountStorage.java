/*
 * Abstract contract for storing login tickets, account info and push records. Tickets are
 * addressed by an account string plus an int type, and push data by a uin plus a time value.
 * AccountCache reaches it only through the instance its getInstance creates.
 */
package com.tencent.wns.account.db;

import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.DataRecord;
import com.tencent.wns.data.RecordInfo;

public abstract class AccountStorage {
    public abstract int deletePushData(long uin, long time);

    public abstract long insertPushData(long uin, DataRecord record, byte src);

    public abstract AccountInfo queryInfo(String account);

    public abstract RecordInfo queryTicket(String account, int type);

    public abstract boolean saveTicket(String account, RecordInfo recordInfo, int type);

    public abstract DataRecord[] queryPushData(long uin, long time);

    public abstract int deleteExpiredPushData(long uin, long time);

    public abstract boolean deleteTicket(String account, int type);
}
