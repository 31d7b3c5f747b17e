/*
 * Receives push broadcasts and hands each one to a shared background handler, which decodes it and
 * calls the PushTarget callbacks on this same receiver. For a data push it rebuilds records from
 * indexed extras and drops records already seen, first by cached push time and then by cached add
 * time, both keyed on the uin. It passes the remaining records to onPushData, moves the stored
 * last push time and cached add time forward, and acks the highest push time through the bound
 * remote service. Expired pushes go to onPushExpired, and reset pushes reach onPushReset, which is
 * empty here.
 */
package com.tencent.wns.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.tencent.base.os.TaskHandler;
import com.tencent.base.trace.Tracer;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.client.WnsServiceHost;
import com.tencent.wns.data.DataRecord;
import com.tencent.wns.data.LifetimeStore;
import com.tencent.wns.data.push.PushTimeCache;
import com.tencent.wns.log.BaseLogger;

public abstract class PushReceiver extends BroadcastReceiver implements PushTarget {
    /**
     * Static, so every receiver instance queues its broadcasts on the same handler.
     */
    private static final TaskHandler taskHandler = new TaskHandler("Wns.Push.Receiver", true, 0, null);

    /**
     * Final and empty, so a reset push (type 2) has no effect in any subclass.
     */
    @Override
    public final void onPushReset() {

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public final void onReceive(final Context context, final Intent received) {
        // Posting lets onReceive return at once; decoding, filtering, delivery and the ack all run
        // later on the handler.
        taskHandler.getHandler().post(new Runnable() {

            @Override
            public void run() {
                // A null intent or one with any other action only gets logged.
                if (received != null && ACTION.equals(received.getAction())) {

                    try {
                        // A missing push.type defaults to 0, which matches no branch, so the
                        // intent is dropped without a log.
                        int what = received.getIntExtra("push.type", 0);
                        final Intent intent = received;
                        if (what == 1) {
                            long longExtra = intent.getLongExtra("uin", 0);
                            int count = intent.getIntExtra("push.count", 0);
                            // A missing count gives an empty array; a negative count throws here
                            // and is caught by the Throwable handler below.
                            DataRecord[] records = new DataRecord[count];
                            for (int i = 0; i < count; i++) {
                                // Each record's extras are keyed by name plus index, e.g. record 2
                                // reads push.time2, push.data2, push.addTime2, push.src2 and
                                // push.flag2.
                                String suffix = String.valueOf(i);
                                records[i] = DataRecord.obtain();
                                records[i].time = intent.getLongExtra("push.time" + suffix, 0);
                                records[i].data = intent.getByteArrayExtra("push.data" + suffix);
                                records[i].addTime = intent.getLongExtra("push.addTime" + suffix, 0);
                                records[i].src = intent.getByteExtra("push.src" + suffix, (byte) 0);
                                records[i].flag = intent.getByteExtra("push.flag" + suffix, (byte) 0);
                            }

                            // find push max time, for push ack only.
                            long maxTime = PushFilter.maxPushTime(records);
                            // filter by cache time.
                            DataRecord[] filteredByCacheTime = PushFilter.filterByCacheTime(records, longExtra);
                            BaseLogger.log(Tracer.INFO, "PushUtil", "cache filterByCacheTime dupcount = " + count
                                    + ", push count=" + (count - filteredByCacheTime.length), null);

                            // filter again by addTime
                            int len1 = filteredByCacheTime.length;
                            // The add-time key is the uin followed by "mainShare", e.g. uin 12345
                            // gives "12345mainShare"; the same key is rebuilt below to update
                            // PushTimeCache.
                            DataRecord[] filteredByAddTime = PushFilter.filterByAddTime(filteredByCacheTime, longExtra
                                    + "mainShare", PushReceiver.this);
                            int len2 = filteredByAddTime.length;

                            BaseLogger.log(Tracer.INFO, "PushUtil", "filterByAddTime push count=" + (len1 - len2), null);
                            PushTarget target = PushReceiver.this;
                            // The ack below is sent whatever onPushData returns.
                            target.onPushData(filteredByAddTime);

                            // The stored times are updated and the ack is sent only when
                            // maxPushTime gave a positive time.
                            if (maxTime > 0) {
                                // Only moves the persisted time forward, stored under
                                // "last_push_time" plus the uin, e.g. "last_push_time12345".
                                if (PushFilter.getLastPushTime(longExtra) < maxTime) {
                                    LifetimeStore.putLong("last_push_time" + longExtra, maxTime).commit();
                                }
                                // update the cached add time
                                long lastModTime = PushFilter.maxAddTime(filteredByAddTime);
                                String actionKey = longExtra + "mainShare";
                                // Only raises the cached add time, never lowers it.
                                if (PushTimeCache.getInstance().getPushTime(actionKey) < lastModTime) {
                                    PushTimeCache.getInstance().setPushTime(actionKey, lastModTime);
                                }

                                BaseLogger.log(Tracer.INFO, "PushUtil", "acking push time = " + maxTime + ",uin=" + longExtra,
                                        null);

                                WnsServiceHost mWnsClient = target.getServiceHost();
                                // When the service is not bound, the ack is skipped and only
                                // logged, though the records have already been delivered.
                                if (mWnsClient.isBound()) {
                                    try {
                                        // Acks with the highest push time from the whole batch,
                                        // including records that the filters removed.
                                        mWnsClient.remoteService.ackPush(maxTime, longExtra);
                                    } catch (RemoteException e) {
                                        WnsLogger.errorWithThrowable("WnsClient", "", e);
                                    }
                                } else {
                                    WnsLogger.info("WnsClient", "service not available, client ack push failed");
                                }

                            } else {
                                BaseLogger.log(Tracer.INFO, "PushUtil", "didn't send ack to wns, ack=true," + "pushes.len="
                                        + filteredByAddTime.length + ", time = " + maxTime, null);
                            }
                        } else if (what == 3) {
                            boolean expired = intent.getBooleanExtra("push.expired", false);
                            String expiredCmd = intent.getStringExtra("push.data");
                            PushTarget target = PushReceiver.this;
                            target.onPushExpired();
                        } else if (what == 2) {
                            PushTarget pushTarget = PushReceiver.this;
                            pushTarget.onPushReset();
                        }
                    } catch (Throwable e) {
                        // Any failure while decoding or in a callback is logged at error level and
                        // not rethrown.
                        BaseLogger.log(Tracer.ERROR, "PushUtil", "", e);
                    }
                } else {
                    BaseLogger.log(Tracer.INFO, "PushUtil", "recv unknown intent = " + received, null);
                }
            }
        });
    }
}
