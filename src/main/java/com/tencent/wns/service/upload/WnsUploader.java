/*
 * Uploads files to a log server in chunks of up to 524,288 bytes, each sent as one log-report
 * request over HTTP, and reports each result to ReportManager. The two uploadFileAsync variants
 * check or replace the file and then run uploadChunked on the BackgroundExecutor. uploadChunked
 * reads the file, cancels if the network type changes, and hands each chunk to reportLog.
 * reportLog encodes the request and posts it to the main server, then to the backup server if
 * needed. postWithProxyMode stores in a static mode whether the first successful post went direct
 * or through the system proxy, and uses only that route afterwards.
 */
package com.tencent.wns.service.upload;

import android.text.TextUtils;

import com.tencent.base.bytes.ByteUtils;
import com.tencent.base.os.BackgroundExecutor;
import com.tencent.base.os.Http;
import com.tencent.base.os.SystemUtil;
import com.tencent.base.os.info.NetworkMonitor;
import com.tencent.base.os.info.NetworkType;
import com.tencent.base.trace.Tracer;
import com.tencent.base.util.IoUtils;
import com.tencent.wns.account.PushCacheDb;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.log.BaseLogger;
import com.tencent.wns.data.protocol.LogReportRequest;
import com.tencent.wns.jce.QMF_LOG.LogInfo;
import com.tencent.wns.jce.QMF_LOG.WnsCmdReportLog;
import com.tencent.wns.report.ReportManager;
import com.tencent.wns.report.ReportParams;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.util.WupTool;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class WnsUploader {
    private static volatile Http.HttpProxyMode proxyMode;

    static {
        // Starts as NeverTry and changes only on a successful post in that mode, to Direct or
        // ViaProxy, after which it is never changed again.
        proxyMode = Http.HttpProxyMode.NeverTry;
    }

    /**
     * Sends one report with the trace id and the error code (0 success, -1 missing or empty file,
     * otherwise the HTTP result left in lastServer); the other keys get fixed values.
     * immediateReport is set to true and flush is called, so each result goes out at once.
     */
    public static void reportUploadResult(long traceId, int errno) {
        ReportParams params = ReportManager.getInstance().newParams();
        params.setValue(9, traceId);
        params.setValue(10, "feedback.uploadfile");
        params.setValue(12, 1);
        params.setValue(11, errno);
        params.setValue(17, "");
        params.setValue(13, 0);
        params.setValue(14, 0);
        params.setValue(15, "N/A");
        params.setValue(16, "0");
        params.setValue(18, 0);
        ReportManager.getInstance().report(params);
        ReportManager.getInstance().immediateReport = true;
        ReportManager.getInstance().flush();
    }

    public static boolean uploadFileAsync(final long traceId, final String server, final File file, final String title, final String comment, final String category, final String backupServer, final UploadCallback callback) {
        // A bad file fails before anything is queued: the result is reported as -1, the callback
        // gets false and the method returns false.
        if (!file.exists() || file.length() == 0) {
            reportUploadResult(traceId, -1);
            if (callback != null) {
                callback.onComplete(false);
            }
            return false;
        }
        Runnable task = new Runnable() {
            @Override
            public final void run() {
                // Batch id 0 makes uploadChunked use the current time in seconds, and the attach
                // info is empty.
                boolean ok = WnsUploader.uploadChunked(traceId, server, file, title, comment, category, backupServer, 0, "");
                if (callback != null) {
                    callback.onComplete(ok);
                }
            }
        };
        BackgroundExecutor.getInstance().execute(task);
        return true;
    }

    public static boolean uploadFileAsync(final long traceId, final String server, final String backupServer, final File file, final long batchid, final String attachinfo) {
        Runnable task = new Runnable() {
            @Override
            public final void run() {
                File uploadFile = file;
                if (uploadFile != null) {
                    String tips = null;
                    File logDir = WnsLogger.getLogDir();
                    // Only the first matching problem is recorded, checked in this order: missing,
                    // unreadable, empty regular file, 10,485,760 bytes (10 MiB) or more, then
                    // directory. For a directory, each entry's type, readability, size and name
                    // become the text.
                    if (!uploadFile.exists()) {
                        tips = "wns tips : file [" + uploadFile.getPath() + "] not exists";
                    } else if (!uploadFile.canRead()) {
                        tips = "wns tips : file [" + uploadFile.getPath() + "] can not access.";
                    } else if (uploadFile.isFile() && uploadFile.length() == 0) {
                        tips = "wns tips : file [" + uploadFile.getPath() + "] length = 0";
                    } else if (uploadFile.length() >= 10485760L) {
                        tips = "wns tips : file [" + uploadFile.getPath() + "] length = " + uploadFile.length() + " > 10485760 , is too large.";
                    } else if (uploadFile.isDirectory()) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Directory : " + uploadFile.getPath() + "\nfile list:\n\n");
                        File[] files = uploadFile.listFiles();
                        int count = files.length;
                        for (int index = 0; index < count; index++) {
                            File file = files[index];
                            sb.append((file.isDirectory() ? "D" : "F") + "\t" + (file.canRead() ? "R" : "-") + "\t" + file.length() + "\t\t" + file.getName() + "\n");
                        }
                        tips = sb.toString();
                    }
                    // on any problem, upload an error report instead of the file
                    if (!TextUtils.isEmpty(tips)) {
                        WnsLogger.error("WnsUploader", "upload error.");
                        uploadFile = new File(logDir, "uploadfile.err.txt");
                        if (uploadFile.exists()) {
                            uploadFile.delete();
                        }
                        WnsLogger.writeFile(uploadFile, tips);
                    }
                }
                if (uploadFile == null) {
                    WnsLogger.error("WnsUploader", "prepare upload file fault.");
                } else if (!WnsUploader.uploadChunked(traceId, server, uploadFile, file.getName(), "", "uploadfile_" + file.getName(), backupServer, batchid, attachinfo)) {
                    WnsLogger.error("WnsUploader", "uplaod file fault.");
                }
            }
        };
        BackgroundExecutor.getInstance().execute(task);
        // Returns true as soon as the job is queued; the outcome of the upload is only logged.
        return true;
    }

    /**
     * Returns true only if every chunk is accepted; the first failed chunk ends the upload with
     * false. It is synchronized on the class, so only one chunked upload runs at a time.
     */
    public static synchronized boolean uploadChunked(long traceId, String server, File file, String title, String comment, String category, String backupServer, long batchid, String attachinfo) {
        boolean updateOk = false;
        if (file == null || !file.exists() || file.length() == 0) {
            reportUploadResult(traceId, -1);
            return false;
        }
        long size = file.length();
        if (batchid == 0) {
            // All chunks of one upload share this batch id: a zero id is replaced once by the
            // millisecond clock divided by 1000.
            batchid = System.currentTimeMillis() / 1000;
        }
        WnsLogger.debug("WnsUploader", "uploadFile svr = " + server + ", batchid = " + batchid + ", attachinfo = " + attachinfo);
        byte[] buffer = new byte[524288];
        int lastRead = 0;
        InputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            long writedLength = 0;
            // Before each chunk the current network type is compared with the one captured here,
            // and any difference cancels the upload with false.
            NetworkType initType = NetworkMonitor.getNetworkState().type;
            NetworkType type = initType == null ? NetworkType.NONE : initType;
            while (-1 != lastRead) {
                lastRead = bufferedInputStream.read(buffer, 0, buffer.length);
                if (-1 == lastRead) {
                    break;
                }
                if (type != NetworkMonitor.getNetworkState().type) {
                    WnsLogger.debug("WnsUploader", "Network switching, cancel the file send ~_~!, [" + type + "->" + NetworkMonitor.getNetworkState().type + "]");
                    IoUtils.closeQuietly(bufferedInputStream);
                    return false;
                }
                // A read can return fewer bytes than the buffer holds, so the chunk is copied into
                // an array of exactly lastRead bytes. If each read fills the buffer, a
                // 1,200,000-byte file goes as 524,288, 524,288 and 151,424 bytes at offsets 0,
                // 524,288 and 1,048,576.
                byte[] targetBuffer = new byte[lastRead];
                System.arraycopy(buffer, 0, targetBuffer, 0, targetBuffer.length);
                updateOk = reportLog(server, backupServer, traceId, targetBuffer, title, comment, category, batchid, attachinfo, size, writedLength);
                if (updateOk) {
                    // The offset advances only after the server accepts the chunk, so writedLength
                    // is always the offset of the next chunk. A success result is reported for
                    // every chunk, not once per file.
                    writedLength += (long) lastRead;
                    reportUploadResult(traceId, 0);
                } else {
                    // The failure is reported with the HTTP result that the last post attempt left
                    // in lastServer.
                    reportUploadResult(traceId, lastServer);
                    IoUtils.closeQuietly(bufferedInputStream);
                    return updateOk;
                }
            }
            IoUtils.closeQuietly(bufferedInputStream);
            return updateOk;
        } catch (IOException e) {
            BaseLogger.log(Tracer.WARN, "WnsUploader", "", e);
            IoUtils.closeQuietly(bufferedInputStream);
            return false;
        } catch (Throwable th) {
            // Throwables other than IOException close the stream and then propagate to the caller.
            IoUtils.closeQuietly(bufferedInputStream);
            throw th;
        }
    }

    /**
     * Builds a one-entry log report holding this chunk, its offset in the file and the file's
     * total size, encodes it, wraps it in a LogReportRequest and posts the packed bytes. Any
     * exception while building or sending yields false.
     */
    private static boolean reportLog(String server, String backupServer, long traceId, byte[] log_binary_detail, String sFeedbackTitle, String sFeedback, String category, long batchid, String attach_info, long total_size, long offset) {
        try {
            WnsCmdReportLog req = new WnsCmdReportLog();
            req.loglist = new ArrayList();
            LogInfo log = new LogInfo();
            log.time = 0;
            log.uin = (int) traceId;
            log.hint1 = 0;
            log.hint2 = 0;
            log.loglevel = 0;
            log.log_detail = "";
            log.log_binary_detail = log_binary_detail;
            log.offset = (int) offset;
            req.loglist.add(log);
            req.qua = WnsGlobal.getClient().name;
            req.plat = 2;
            req.version = (short) WnsGlobal.getClient().flag;
            req.size = req.loglist.size();
            req.UID = PushCacheDb.getSessionKey(traceId);
            req.sUID = ByteUtils.bytesToString(req.UID);
            req.sFeedbackTitle = sFeedbackTitle;
            req.sFeedback = sFeedback;
            req.category = category;
            req.total_size = (int) total_size;
            req.attach_info = attach_info;
            req.batchid = batchid;
            LogReportRequest ra = new LogReportRequest(traceId, WupTool.encode(req));
            byte[] pb = ra.pack(0, true);
            boolean ret = postWithProxyMode(server, "POST", pb);
            // The backup server is tried only when one is given and the main post failed, and the
            // same packed bytes are resent.
            if (!ret && backupServer != null) {
                return postWithProxyMode(backupServer, "POST", pb);
            }
            return ret;
        } catch (Exception e) {
            BaseLogger.log(Tracer.WARN, "WnsUploader", "", e);
            return false;
        }
    }

    /**
     * Holds the last Http.request result. It is static; uploadChunked is synchronized so one
     * upload's value is not overwritten by another.
     */
    private static int lastServer;

    private static boolean postWithProxyMode(String server, String method, byte[] data) {
        boolean ret;
        // In NeverTry the direct route is tried first, then the default proxy if the system has
        // one, and the first route that succeeds is fixed in proxyMode. If both fail, the mode
        // stays NeverTry and the next call probes both again. Once a route is fixed, the other one
        // is never tried, even after failures.
        switch (proxyMode) {
            case NeverTry:
                ret = Http.isSuccess(lastServer = Http.request(server, method, data, false, null, null));
                if (ret) {
                    proxyMode = Http.HttpProxyMode.Direct;
                    return ret;
                } else if (NetworkMonitor.hasProxy()) {
                    // This assignment overwrites the direct attempt's result, so after a failed
                    // proxy retry lastServer holds the proxy's status.
                    ret = Http.isSuccess(lastServer = Http.request(server, method, data, false, Http.HttpProxy.Default, null));
                    if (ret) {
                        proxyMode = Http.HttpProxyMode.ViaProxy;
                        return ret;
                    }
                    return ret;
                } else {
                    return false;
                }
            case Direct:
                lastServer = Http.request(server, method, data, false, null, null);
                return Http.isSuccess(lastServer);
            case ViaProxy:
                lastServer = Http.request(server, method, data, false, Http.HttpProxy.Default, null);
                return Http.isSuccess(lastServer);
            default:
                return false;
        }
    }
}
