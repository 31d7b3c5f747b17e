/*
 * Packs queued report records into a length-prefixed protobuf frame and sends frames to a server
 * over a socket opened and closed on each run. flushTask runs every 30 seconds on the report
 * thread: it packs pending records, appends frames that failed before, connects, writes each
 * frame, then closes the socket. A frame whose write fails goes to the sender's failure listener.
 * If connecting fails, every queued frame goes to failureCallback, which keeps the five newest for
 * the next run. A network listener keeps networkType current, and packing stamps that value into
 * each item.
 */
package com.tencent.hy.common.report;

import com.tencent.hy.AppUtils;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.report.transport.ReportThread;
import com.tencent.hy.common.report.transport.SendFailureListener;
import com.tencent.hy.common.report.transport.SocketSender;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.ConnectivitySensor;
import com.tencent.hy.kernel.net.ConnectionEvent;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * 直播DataReport上报，定期把pending中的上报数据打包并通过socket发送
 */
public final class ReportManager2 {
    /**
     * 每一个Report中包含的最大字节数
     */
    public static final int MAX_REPORT_BYTE_LENGTH = 8000;

    /**
     * 上报的数据结构
     */
    final class Record {
        /**
         * Packing reads networkType through this owner, so an item gets the type current at pack
         * time, not at creation.
         */
        ReportManager2 owner;

        public String bid;
        public String tid;
        public String opername;
        public String module;
        public String action;

        /**
         * Iterated while packing, so it must be non-null for each record.
         */
        List<ReportParam> params;
    }

    final class ReportParam {
        public String name;
        public String value;
    }

    /**
     * Volatile because the network listener writes it and packing reads it. UNKNOWN is also the
     * value for any type other than WIFI, 2G or 3G.
     */
    private volatile int networkType = BoboDataReporter.ReportItem.NETWORK_TYPE_UNKNOWN;

    /**
     * Created eagerly when the class loads.
     */
    private static final ReportManager2 instance = new ReportManager2();
    /**
     * A Stack, so pop() in buildReport packs the newest record first.
     */
    private Stack<Record> pending = new Stack<Record>();
    /**
     * Frames to write during the current flush, emptied at its end.
     */
    private LinkedList<byte[]> sendQueue = new LinkedList<byte[]>();
    /**
     * Frames that failed before, moved into sendQueue at the start of the next flush and capped at
     * five.
     */
    private LinkedList<byte[]> failedQueue = new LinkedList<byte[]>();

    /**
     * Must be set before a flush finds data, since connect() is called on it without a null check.
     */
    private SocketSender sender;

    public static ReportManager2 getInstance() {
        return instance;
    }

    /**
     * 上报的用户标识
     */
    private String uid = "";
    private String clientVersion;
    private String clientBuild;
    private String deviceId;
    /**
     * Post-incremented on each build, so consecutive frames carry 0, 1, 2 and so on.
     */
    private int clientSeq;
    private String rom;
    private String osVersion;
    private String device;

    /**
     * 异步任务，定期检查上报的数据并发送
     */
    public Runnable flushTask = new Runnable() {
        @Override
        public final void run() {
            // A null here means nothing was pending or packing threw; a size cap can leave records
            // for the next run.
            byte[] data = pack();
            if (data != null) {
                ReportManager2.this.sendQueue.add(data);
            }

            /* dump failed queue data, wait to send */
            ReportManager2.this.sendQueue.addAll(ReportManager2.this.failedQueue);
            // Cleared right after the copy, so only frames that fail during this run are carried
            // to the next.
            ReportManager2.this.failedQueue.clear();

            if (!ReportManager2.this.sendQueue.isEmpty()) {
                // Each run opens a new socket on the sender.
                if (sender.connect()) {
                    while (!ReportManager2.this.sendQueue.isEmpty()) {
                        // pop() takes from the head, so freshly packed data is written before
                        // retried frames.
                        byte[] bytes = ReportManager2.this.sendQueue.pop();
                        SocketSender socketSender = ReportManager2.this.sender;
                        if (bytes != null) {
                            socketSender.data = bytes;
                            try {
                                OutputStream os = socketSender.socket.getOutputStream();
                                if (os != null) {
                                    os.write(socketSender.data);
                                    // After a successful write, continue skips the failure
                                    // callback.
                                    continue;
                                }
                            } catch (IOException e) {
                                Logger2.error("report_log", "send error " + e.getMessage());
                            }

                            // Reached when the stream is null or the write throws.
                            socketSender.failureListener.onSendFailed(socketSender.data);
                        }
                    }

                    // The socket is closed after every batch, so each flush connects anew.
                    SocketSender socketSender = ReportManager2.this.sender;
                    if (socketSender.socket != null) {
                        try {
                            socketSender.socket.close();
                            Logger2.error("report_log", "close socket ok");
                        } catch (IOException e) {
                            Logger2.error("report_log", "close socket error: " + e.getMessage());
                        }
                        socketSender.socket = null;
                    }
                } else {
                    /* socket connect失败，所有数据即视为发送失败 */
                    for (byte[] data2 : ReportManager2.this.sendQueue) {
                        ReportManager2.this.failureCallback.onSendFailed(data2);
                    }
                }

                // Needed on the connect-failure path, where frames were copied to failedQueue but
                // not popped.
                ReportManager2.this.sendQueue.clear();
            }

            /* 每隔30秒检查一次pending队列 */
            ReportThread reportThread = ReportThread.getInstance();
            if (reportThread.handler != null) {
                // The task reschedules itself, so one initial post keeps it running every 30
                // seconds; with a null handler the loop stops.
                reportThread.handler.postDelayed(this, 30 * 1000);
            }
        }
    };;

    /**
     * socket send 失败回调
     */
    private SendFailureListener failureCallback = new SendFailureListener() {
        @Override
        public final void onSendFailed(byte[] data) {
            if (data == null) {
                return;
            }

            Logger2.error("report_log", "send failed!");
            ReportManager2.this.failedQueue.addLast(data);
            // Bounded at five: after frames A to F fail, B to F remain.
            if (ReportManager2.this.failedQueue.size() > 5) {
                ReportManager2.this.failedQueue.removeFirst();
            }
        }
    };;

    private Listener<ConnectionEvent> networkListener = new Listener() {

        @Override
        public void onEvent(Object event) {
            // The event content is ignored; the type is read fresh from the sensor.
            ConnectivitySensor sensor = new ConnectivitySensor(AppUtils.getApplication());
            //覆盖networkType
            networkType = sensor.getNetworkType().equals("WIFI") ? BoboDataReporter.ReportItem.NETWORK_TYPE_WIFI : sensor.getNetworkType().equals("2G") ? BoboDataReporter.ReportItem.NETWORK_TYPE_2G
                    : sensor.getNetworkType().equals("3G") ? BoboDataReporter.ReportItem.NETWORK_TYPE_3G : BoboDataReporter.ReportItem.NETWORK_TYPE_UNKNOWN;
        }
    };

    /**
     * 把pending中的上报数据打包成待发送的字节
     */
    final byte[] pack() {
        // Returns null when nothing is pending, or when packing throws an exception or runs out of
        // memory.
        if (this.pending.isEmpty()) {
            return null;
        }

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Frame layout: the two bytes 0xF1 0x00, a length written by IOUtils.writeInt, then
            // the serialized ReportData.
            baos.write(new byte[] { (byte) 0xF1, (byte) 0x00 });

            /* pack to bytes */
            byte[] bytes = buildReport().toByteArray();
            // The length counts only the protobuf body, not the two header bytes or the length
            // field.
            IOUtils.writeInt(baos, bytes.length);
            baos.write(bytes);

            return baos.toByteArray();
        } catch (Exception e) {
            Logger2.verbose("report_log", "pack error " + e.getMessage());
        } catch (OutOfMemoryError e) {
            Logger2.verbose("report_log", "pack error " + e.getMessage());
        }

        return null;
    }

    /**
     * Fills one ReportData with client fields plus as many pending records as fit; records not
     * taken stay for the next flush.
     */
    private BoboDataReporter.ReportData buildReport() {
        BoboDataReporter.ReportData data = new BoboDataReporter.ReportData();
        data.string_clientVersion.set(this.clientVersion);
        data.string_uid.set(this.uid);
        data.string_clientBuild.set(this.clientBuild);
        data.uint_clientSeq.set(this.clientSeq++);
        data.terminalType.set(BoboDataReporter.ReportData.TERMINAL_TYPE_ANDROID);
        data.string_deviceID.set(this.deviceId);
        data.string_rom.set(this.rom);
        data.string_osVersion.set(this.osVersion);
        data.string_device.set(this.device);

        Logger2.verbose("report_log", "begin pack");
        while (!pending.isEmpty()) {
            Record record = pending.pop();

            PBRepeatMessageField<BoboDataReporter.ReportItem> reportItems = data.list_reportItem;
            BoboDataReporter.ReportItem item = new BoboDataReporter.ReportItem();

            item.networkType.set(record.owner.networkType);
            item.string_bid.set(record.bid);
            item.string_tid.set(record.tid);
            item.string_opername.set(record.opername);
            item.string_module.set(record.module);
            item.string_action.set(record.action);

            for (ReportParam param : record.params) {
                PBRepeatMessageField<BoboDataReporter.ReportValue> reportValues = item.list_reportValue;
                BoboDataReporter.ReportValue value = new BoboDataReporter.ReportValue();
                value.string_fieldName.set(param.name);
                value.string_value.set(param.value);
                // Every param is sent as a string, whatever it held.
                value.valueType.set(BoboDataReporter.ReportValue.VALUE_TYPE_STRING);

                reportValues.add(value);
            }

            reportItems.add(item);

            // The size is checked after adding an item, so a frame can pass the cap by one item,
            // e.g. 7900 bytes plus a 300-byte item stops the loop at about 8200.
            if (data.getSerializedSize() > MAX_REPORT_BYTE_LENGTH) {
                break;
            }
        }

        return data;
    }
}
