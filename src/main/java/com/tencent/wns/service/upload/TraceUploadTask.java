/*
 * Background job that collects recent logs for a time window and uploads them through
 * WnsUploader.uploadChunked. Each static submit builds a task and runs it on the shared
 * BackgroundExecutor. One variant takes a log type. The other takes a title, feedback text,
 * category and completion callback, and sets logType to 0. Both constructors normalize the window
 * before the task is queued. run sends the collected file and passes a single success flag to the
 * callback, if there is one.
 */
package com.tencent.wns.service.upload;

import com.tencent.base.os.BackgroundExecutor;
import com.tencent.wns.client.WnsLogger;

import java.io.File;

public final class TraceUploadTask implements Runnable {
    private long traceId;
    private long startTime;
    private long endTime;
    private int logType;
    private String title;
    private String feedback;
    private String category;
    private String uploadTag;
    private UploadCallback callback;
    private long batchId;
    private String attachInfo;
    private String server;

    public static void submit(long traceId, String server, long startTime, long endTime, int logType, long batchid, String attach_info) {
        Runnable task = new TraceUploadTask(traceId, server, startTime, endTime, logType, batchid, attach_info);
        BackgroundExecutor.getInstance().execute(task);
    }

    public static void submit(long traceId, String server, long startTime, long endTime, String title, String feedback, String category, long batchid, String attach_info, UploadCallback callback) {
        Runnable task = new TraceUploadTask(traceId, server, startTime, endTime, title, feedback, category, batchid, attach_info, callback);
        BackgroundExecutor.getInstance().execute(task);
    }

    private TraceUploadTask(long traceId, String server, long startTime, long endTime, int logType, long batchid, String attach_info) {
        this.traceId = 999;
        this.startTime = -1;
        this.endTime = -1;
        this.logType = -1;
        this.batchId = 0;
        this.traceId = traceId;
        this.server = server;
        // uploadTag stays null in both constructors and is passed to uploadChunked as its
        // backup-server argument, so reportLog never tries a backup server for these uploads.
        this.uploadTag = null;
        this.startTime = startTime;
        this.endTime = endTime;
        this.logType = logType;
        this.batchId = batchid;
        this.attachInfo = attach_info;
        normalizeTimes();
    }

    private TraceUploadTask(long traceId, String server, long startTime, long endTime, String title, String feedback, String category, long batchid, String attach_info, UploadCallback callback) {
        this.traceId = 999;
        this.startTime = -1;
        this.endTime = -1;
        this.logType = -1;
        this.batchId = 0;
        this.traceId = traceId;
        this.server = server;
        this.uploadTag = null;
        this.startTime = startTime;
        this.endTime = endTime;
        this.logType = 0;
        this.title = title;
        this.feedback = feedback;
        this.callback = callback;
        this.category = category;
        this.batchId = batchid;
        this.attachInfo = attach_info;
        normalizeTimes();
    }

    /**
     * Orders the window and fills gaps. For example, start 5000 and end 2000 are swapped to 2000
     * and 5000. A non-positive end becomes now, and a non-positive start becomes one day
     * (86,400,000 ms) before the end, so start 0 and end 0 give the window from now minus one day
     * to now.
     */
    private void normalizeTimes() {
        long cache;
        if (this.startTime > this.endTime) {
            cache = this.startTime;
            this.startTime = this.endTime;
            this.endTime = cache;
        }
        long time = System.currentTimeMillis();
        if (this.endTime <= 0) {
            this.endTime = System.currentTimeMillis();
        }
        if (this.startTime <= 0) {
            this.startTime = this.endTime - 86400000;
        }
    }

    @Override
    public final void run() {
        WnsLogger.info("TraceSender", "BEGIN TraceUpload of " + this.traceId + " with SERVER = " + this.server);
        // Logs are gathered back from endTime over the window length; a default one-day window
        // passes 86,400,000.
        File file = WnsLogger.collectLogs(this.endTime, Math.abs(this.endTime - this.startTime));
        WnsLogger.info("TraceSender", String.format("Upload LogTime from [%s] to [%s]",
                WnsLogger.formatTime(this.endTime), WnsLogger.formatTime(this.startTime)));
        // A missing or empty collected file ends the task with a failure callback and no server
        // contact. Unlike uploadChunked's own check, no upload result is reported to ReportManager
        // here.
        if (file == null || !file.exists() || file.length() == 0) {
            WnsLogger.error("TraceSender", "END TraceUpload of " + this.traceId + " With File Error : " + file);
            if (this.callback != null) {
                this.callback.onComplete(false);
                return;
            }
            return;
        }
        // batchId is passed unchanged; uploadChunked replaces 0 with the current time in seconds.
        boolean ok = WnsUploader.uploadChunked(this.traceId, this.server, file, this.title, this.feedback, this.category, this.uploadTag, this.batchId, this.attachInfo);
        if (this.callback != null) {
            this.callback.onComplete(ok);
        }
    }
}
