package com.tencent.wns.data;

import android.content.Intent;

/**
 * 一条推送记录: its payload, the server's add time, when it was received (time), where it came
 * from (src) and its flags (bit 1: skip deduplication). Handed to the client process in an Intent.
 */
public final class DataRecord {
    public long time;
    public byte[] data;
    public long addTime;
    public byte src;
    public int flag;

    public static DataRecord obtain() {
        DataRecord record = new DataRecord();
        record.time = System.currentTimeMillis();
        return record;
    }

    /** The extras PushReceiver reads back: push.type 1, push.count and per record push.*<i>. */
    public static void writeToIntent(Intent intent, DataRecord[] records) {
        intent.putExtra("push.type", 1);
        intent.putExtra("push.count", records.length);
        for (int i = 0; i < records.length; i++) {
            String suffix = String.valueOf(i);
            intent.putExtra("push.time" + suffix, records[i].time);
            intent.putExtra("push.data" + suffix, records[i].data);
            intent.putExtra("push.addTime" + suffix, records[i].addTime);
            intent.putExtra("push.src" + suffix, records[i].src);
            intent.putExtra("push.flag" + suffix, (byte) records[i].flag);
        }
    }
}
