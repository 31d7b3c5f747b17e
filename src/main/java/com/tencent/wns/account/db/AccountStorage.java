package com.tencent.wns.account.db;

import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.DataRecord;
import com.tencent.wns.data.RecordInfo;

/**
 * Storage contract: account info and per-type record info are keyed by account string, while data
 * records are keyed by uin and a time value.
 */
public abstract class AccountStorage {
    public abstract int deleteRecords(long uin, long time);

    public abstract long addRecord(long uin, DataRecord record, byte src);

    public abstract AccountInfo queryInfo(String account);

    public abstract RecordInfo queryRecordInfo(String account, int type);

    public abstract boolean saveRecordInfo(String account, RecordInfo recordInfo, int type);

    public abstract DataRecord[] queryRecords(long uin, long time);

    public abstract int countRecords(long uin, long time);

    public abstract boolean removeRecordInfo(String account, int type);
}
