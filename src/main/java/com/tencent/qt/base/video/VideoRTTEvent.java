/*
 * Measures how long each packet sequence number waits between pushPack and pollPack, and bins the
 * waits into five ranges read through the getters. Pending numbers are kept in mMap as decimal
 * strings mapped to their push time in milliseconds. Each push first checks one entry for a
 * timeout, and each poll records the wait and empties the map once it holds more than 200 entries.
 * cleanup zeroes the counters but keeps pending entries.
 */
package com.tencent.qt.base.video;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * VIDEO RTT 帧间隔
 */
class VideoRTTEvent {

    private static final String AVTAG = "AVTRACE";
    private long mGap_0_100_num = 0;
    private long mGap_100_300_num = 0;
    private long mGap_300_600_num = 0;
    private long mGap_600_1000_num = 0;
    private long mGap_morethan_1000_num = 0;

    private HashMap<String, String> mMap = new HashMap<String, String>(200); // <包序号，收包时间>


    public long get_Gap_0_100() {
        return mGap_0_100_num;
    }

    public long get_Gap_100_300() {
        return mGap_100_300_num;
    }

    public long get_Gap_300_600() {
        return mGap_300_600_num;
    }

    public long get_Gap_600_1000() {
        return mGap_600_1000_num;
    }

    public long get_Gap_morethan_1000() {
        return mGap_morethan_1000_num;
    }

    //检查首个节点，超过1秒则按超时处理并移除
    private void cleanTimeoutNode() {
        Iterator<Map.Entry<String, String>> iter = mMap.entrySet().iterator();

        try {
            // HashMap iteration does not follow insertion order, so the entry checked is simply
            // the first one iterated, and at most one entry is removed per push.
            if (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                // A malformed stored time makes Long.parseLong throw; the catch below swallows it
                // and the entry stays.
                long val = Long.parseLong(entry.getValue());
                // Whole seconds are used, so an entry times out only at 1000 ms or more; at 999 ms
                // the result is 0 and the entry stays.
                val = (System.currentTimeMillis() - val) / 1000;
                if (val >= 1) {
                    this.addGap(2 * 1000);//超时包按2秒间隔计入
                    mMap.remove(entry.getKey());
                }
            }
        } catch (Exception e) {
        }
    }

    //push包序号
    public void pushPack(long val) {
        String packKey = String.valueOf(val);//保序映射

        cleanTimeoutNode();//清理超时节点
        if (null != mMap) {
            // Pushing the same number again overwrites its time, so only the latest push is
            // measured.
            mMap.put(packKey, String.valueOf(System.currentTimeMillis()));// key:包序号，val:收包时间
        }
    }

    //pop包序号
    public void pollPack(long val) {

        String packKey = String.valueOf(val);//保序映射
        if (null == mMap) {
            return;
        }

        if (mMap.containsKey(packKey)) {
            String val2 = mMap.get(packKey);
            if (val2 == null) {
                return;
            }
            // Example: a push at 5000 and a poll at 5250 give 250, counted in mGap_100_300_num.
            long collectTime = Long.parseLong(val2);
            mMap.remove(packKey);
            this.addGap(System.currentTimeMillis() - collectTime);//记录帧间隔
        }
        // Beyond 200 entries, all pending packets are dropped without being counted.
        if (mMap.size() > 200) {
            mMap.clear(); //满了清理
        }
    }

    public void addGap(long mGap) {

        // A wait of 0 ms, such as a push and poll in the same millisecond, is not counted.
        if (mGap <= 0) {
            return;
        }
        if (mGap <= 100) {           //0-100
            mGap_0_100_num++;
        } else if (mGap <= 300) {       //100-300
            mGap_100_300_num++;
        } else if (mGap <= 600) {   //300-600
            mGap_300_600_num++;
        } else if (mGap <= 1000) {  //600-1000
            mGap_600_1000_num++;
        } else {                   //morethan 1000
            mGap_morethan_1000_num++;
        }
    }

    /**
     * mMap is kept, so packets still pending are counted after the reset.
     */
    public void cleanup() {
        mGap_0_100_num = 0;
        mGap_100_300_num = 0;
        mGap_300_600_num = 0;
        mGap_600_1000_num = 0;
        mGap_morethan_1000_num = 0;
    }

}
