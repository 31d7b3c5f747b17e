/*
 * Decodes a Push from a downstream packet and sends each tagged message to its registered handler.
 * The remaining messages are filtered against a per-account cached push time, and the new ones go
 * to the listener. It then stores the batch's push time, acknowledges the batch through the
 * session manager, and reports failures and per-message counts.
 */
package com.tencent.wns.data.push;

import android.text.TextUtils;

import com.tencent.base.os.BackgroundExecutor;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.data.protocol.PushResponseRequest;
import com.tencent.wns.jce.PUSHAPI.Push;
import com.tencent.wns.jce.PUSHAPI.STMsg;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.report.ReportManager;
import com.tencent.wns.report.ReportParams;
import com.tencent.wns.service.ServantHost;
import com.tencent.wns.session.SessionManager;
import com.tencent.wns.util.WupTool;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class PushHandler implements PushDispatcher {
    /**
     * Appended to the account to form the push-time cache key, e.g. account 12345 gives
     * "12345WnsShare".
     */
    public static String keySuffix = "WnsShare";

    private static PushHandler instance = new PushHandler();
    public PushListener listener = null;
    /**
     * Maps a tag to its handler; the constructor registers only "wns.logupload". A tag with no
     * entry falls through to normal handling.
     */
    private ConcurrentHashMap<String, TaggedPushHandler> tagHandlers = new ConcurrentHashMap<String, TaggedPushHandler>();

    PushHandler() {
        // 上传日志
        tagHandlers.put("wns.logupload", LogUploadHandler.getInstance());
    }

    public static PushHandler getInstance() {
        return instance;
    }

    /**
     * Cleared by the first reportPushCounts call in either branch, so the second event set can
     * only come from that first call.
     */
    private volatile boolean firstReport = true;



    /**
     * Codes used in this class: 607 null packet, 608 null payload, 609 undecodable payload, 610 no
     * listener.
     */
    private static void reportPushFail(long uin, int errCode) {
        ReportManager.getInstance().report("wns.push.fail", uin, errCode);
    }

    /**
     * Does nothing and never calls the callback.
     */
    @Override
    public final void handlePushAsync(final QmfDownstream stream, final Callback callback) {
    }

    /**
     * Synchronized so the read of the cached push time and its later update are not interleaved
     * between batches. Returns false on every path, including after an ack, and swallows any
     * exception.
     */
    @Override
    public synchronized boolean handlePush(final QmfDownstream stream) {
        // parse QmfDownstream
        try {
            if (stream == null) {
                WnsLogger.debug("BusinessPush", "Push's content is null");
                reportPushFail(0L, 607);
                return false;
            }

            if (stream.BusiBuff == null) {
                reportPushFail(stream.Uin, 608);
                return false;
            }

            final Push push = WupTool.decode(Push.class, stream.BusiBuff);

            if (push == null) {
                reportPushFail(stream.Uin, 609);
                WnsLogger.error("BusinessPush", "Push null");
                return false;
            }

            // Read once per batch, so every message is compared with the same stored value.
            long oldPushTime = PushTimeCache.getInstance().getPushTime(stream.Uin + keySuffix);
            // 本地缓存的push time 与 服务器的比较
            WnsLogger.debug("BusinessPush", "oldPushTime=" + oldPushTime);

            if (listener != null) {
                ArrayList<STMsg> realPush = new ArrayList<STMsg>();
                int duplicate = 0;
                int real = 0;
                boolean ignoreDeduplication = false;
                // stays true while every message went to a tag handler, 仅本地处理
                boolean onlyInternalPush = true;
                for (STMsg msg : push.vecMsg) {
                    // TAGGED MESSAGE
                    if (!TextUtils.isEmpty(msg.MsgTag)) {
                        WnsLogger.debug("BusinessPush", "recv push with tag " + msg.MsgTag);
                        TaggedPushHandler tagHandler = tagHandlers.get(msg.MsgTag);
                        if (tagHandler != null) {
                            // The handler's result is ignored, and the message is neither counted
                            // nor shown to the listener.
                            tagHandler.handleTagged(msg, stream.Uin);
                            continue;
                        }
                    }

                    // GENERAL MESSAGE; flag bit 1 means ignore deduplication
                    ignoreDeduplication = (msg.getFlag() & 1) != 0;
                    WnsLogger.debug("BusinessPush", "push AddTime = " + msg.AddTime + ", ignoreDeduplication = " + ignoreDeduplication);
                    final long uin = stream.Uin;
                    // A message is a duplicate when deduplication applies and its time is not
                    // newer: with a stored time of 100, AddTime 100 is dropped and AddTime 101 is
                    // kept, while flag bit 1 keeps either.
                    final long addTime = msg.AddTime;

                    // MARK:当push_time一致时不再重复通知
                    if (!ignoreDeduplication && oldPushTime >= msg.AddTime) {
                        // dedup
                        BackgroundExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Reports the filter hit only when containsPushRecord finds no
                                // record for this account and time, then adds one.
                                if (!PushTimeCache.getInstance().containsPushRecord(uin, addTime)) {
                                    WnsLogger.debug("BusinessPush", "new filter hit,addtime=" + addTime);
                                    PushTimeCache.getInstance().addPushRecord(uin, addTime);
                                    ReportManager.getInstance().report("wns.push.newfilter", uin, 0);
                                }
                            }
                        });
                        duplicate++;
                    } else {
                        real++;
                        realPush.add(msg);
                        // remember this push as seen
                        if (!ignoreDeduplication) {
                            BackgroundExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    PushTimeCache.getInstance().addPushRecord(uin, addTime);
                                }
                            });
                        }
                        // Stays true when every message was tagged and handled, or was a
                        // duplicate, or when the list is empty.
                        onlyInternalPush = false;
                    }
                }
                WnsLogger.debug("BusinessPush", "duplicate push count = " + duplicate + ", real push count=" + real);
                reportPushCounts(duplicate, real, stream.Uin);

                // The listener is skipped when no new message remains; if the listener returns
                // false, the push time is left unchanged and no ack is sent.
                if (!onlyInternalPush && !listener.onPushBatch(stream.Uin, realPush)) {
                    WnsLogger.debug("BusinessPush", "did not send ack,onlyInternalPush=" + onlyInternalPush);
                    return false;
                }

                // ignoreDeduplication holds only the last general message's flag, so messages with
                // flags 0 then 1 leave the time unchanged, while a batch with no general message
                // stores it.
                if (!ignoreDeduplication) {
                    WnsLogger.debug("BusinessPush", "update pushTime " + push.ptime + ", and acking svr");
                    PushTimeCache.getInstance().setPushTime(stream.Uin + keySuffix, push.ptime);
                }
                // The ack is sent even when every message was a duplicate.
                sendPushACK(stream.Uin, push);
            } else {
                // Without a listener, the batch is neither recorded nor acknowledged.
                WnsLogger.debug("BusinessPush", "no push listener!");
                reportPushFail(stream.Uin, 610);
            }
        } catch (Exception e1) {
            // Any exception, including one thrown by a tag handler or the listener, ends the batch
            // without an ack.
            WnsLogger.debugWithThrowable("BusinessPush", "handlePush fail", e1);
            // 忽略PUSH异常
        }

        return false;
    }

    /**
     * Echoes the batch's ptime and Mark back to the server, using the configured request timeout,
     * 60000 when unset.
     */
    private void sendPushACK(long uin, Push push) {
        SessionManager sessionManager = SessionManager.getInstance();
        PushResponseRequest.PushInfo info = new PushResponseRequest.PushInfo(push.ptime, push.Mark);
        int timeout = (int) ConfigManager.getInstance().cfgCache.getLong("RequestTimeout", 60000L);
        PushResponseRequest request = new PushResponseRequest(uin, info);
        request.setTimeout(timeout);
        sessionManager.sendRequest(request);
    }

    /**
     * Sends one "wns.push.count" report per message, with value 1 for a duplicate and 0 for a new
     * one, then flushes; e.g. 2 duplicates and 1 new give three reports.
     */
    private void reportPushCounts(int duplicate, int real, long uin) {
        if (duplicate > 0) {
            for (int i = 0; i < duplicate; i++) {
                ReportParams params = ReportManager.getInstance().newParams();
                params.setValue(9, uin);
                params.setValue(10, "wns.push.count");
                params.setValue(12, 0);
                params.setValue(11, 1);
                ReportManager.getInstance().report(params);
                ReportManager.getInstance().immediateReport = true;
            }
        }

        if (real > 0) {
            for (int i = 0; i < real; i++) {
                ReportParams params = ReportManager.getInstance().newParams();
                params.setValue(9, uin);
                params.setValue(10, "wns.push.count");
                params.setValue(12, 0);
                params.setValue(11, 0);
                ReportManager.getInstance().report(params);
                ReportManager.getInstance().immediateReport = true;
            }
        }

        // The second event set is emitted only on the first call and only when ServantHost's state
        // equals 2; e.g. 2 duplicates and 1 new then give six reports in total.
        if (firstReport && ServantHost.instance.state == 2) {
            firstReport = false;

            if (duplicate > 0) {
                for (int i = 0; i < duplicate; i++) {
                    ReportParams params = ReportManager.getInstance().newParams();
                    params.setValue(9, uin);
                    params.setValue(10, "wns.push.mobileqq");
                    params.setValue(12, 0);
                    params.setValue(11, 1);
                    ReportManager.getInstance().report(params);
                    ReportManager.getInstance().immediateReport = true;
                }
            }

            if (real > 0) {
                for (int i = 0; i < real; i++) {
                    ReportParams params = ReportManager.getInstance().newParams();
                    params.setValue(9, uin);
                    params.setValue(10, "wns.push.mobileqq");
                    params.setValue(12, 0);
                    params.setValue(11, 0);
                    ReportManager.getInstance().report(params);
                    ReportManager.getInstance().immediateReport = true;
                }
            }
        } else {
            firstReport = false;
        }

        ReportManager.getInstance().flush();
    }
}
