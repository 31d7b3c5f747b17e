/*
 * Filters and summarizes arrays of DataRecord push entries against stored push timestamps. A
 * record whose flag has bit 0 set counts as filtered. The max methods skip filtered records. The
 * filter methods keep filtered records no matter their time. filterByCacheTime compares each
 * record's time with a per-uin value kept in LifetimeStore. filterByAddTime compares each record's
 * addTime with a per-account value from PushTimeCache.
 */
package com.tencent.wns.ipc;

import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.data.DataRecord;
import com.tencent.wns.data.LifetimeStore;
import com.tencent.wns.data.push.PushTimeCache;

import java.util.ArrayList;
import java.util.List;

public final class PushFilter {
    /**
     * Returns the largest time among unflagged records, or -1 if the array is empty or every
     * record is flagged; for times 5 (flagged), 3 and 4 the result is 4.
     */
    public static long maxPushTime(DataRecord[] records) {
        long ret = -1;
        for (DataRecord record : records) {
            if (!isFiltered(record))
                if (ret < record.time)
                    ret = record.time;
        }
        return ret;
    }

    public static long maxAddTime(DataRecord[] records) {
        long ret = -1;
        for (DataRecord record : records) {
            if (!isFiltered(record))
                if (ret < record.addTime)
                    ret = record.addTime;
        }
        return ret;
    }

    /**
     * Keeps, in input order, flagged records and records strictly newer than the stored time for
     * this uin; the rest are logged and dropped.
     */
    public static DataRecord[] filterByCacheTime(DataRecord[] records, long uin) {
        long lastTime = getLastPushTime(uin);

        List<DataRecord> list = new ArrayList<DataRecord>();
        for (int i = 0; i < records.length; i++) {
            if (isFiltered(records[i]) || records[i].time > lastTime) {
                list.add(records[i]);
            } else {
                WnsLogger.info("PushUtil", "filterByCacheTime push.time =" + records[i].time + ",lastTime=" + lastTime);
            }
        }

        return list.toArray(new DataRecord[0]);
    }

    /**
     * For a stored time of 100, a record with addTime 100 is dropped and one with 101 is kept,
     * because the test is strict.
     */
    public static DataRecord[] filterByAddTime(DataRecord[] records, String account, PushTarget pushTarget) {
        long lastTime = PushTimeCache.getInstance().getPushTime(account);

        List<DataRecord> list = new ArrayList<DataRecord>();
        for (int i = 0; i < records.length; i++) {
            if (isFiltered(records[i]) || records[i].addTime > lastTime) {
                list.add(records[i]);
            } else {
                WnsLogger.info("PushUtil", "filterByAddTime push.time =" + records[i].addTime + ",lastTime=" + lastTime);
                pushTarget.isConnected();
            }
        }

        return list.toArray(new DataRecord[0]);
    }

    /**
     * The key is "last_push_time" joined with the decimal uin, giving one entry per uin; when it
     * is absent, 0 is returned.
     */
    static long getLastPushTime(long uin) {
        return LifetimeStore.getLong("last_push_time" + uin, 0L);
    }

    // 是否过滤的消息
    public static boolean isFiltered(DataRecord record) {
        // A null record counts as unflagged.
        return record != null && (record.flag & 1) != 0;
    }
}
