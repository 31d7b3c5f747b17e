/*
 * Answers a log-upload push under wns.logupload with a one-entry report list holding the uin and
 * the push time; the reply is only logged.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.jce.QMF_LOG.LogInfo;
import com.tencent.wns.jce.QMF_LOG.WnsCmdReportLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.util.WupTool;

import java.util.ArrayList;

/**
 * 回应服务器的日志上传推送:带上收到推送的时间(秒)
 */
public final class LogUploadRequest extends Request {
    private final int time;

    public LogUploadRequest(long uin, int time) {
        super(uin);
        setCommand("wns.logupload");
        this.time = time;
    }

    @Override
    final byte[] getBusiData() {
        LogInfo log = new LogInfo();
        // The long uin is cast to int, so only its low 32 bits are sent.
        log.uin = (int) getUin();
        log.time = time;
        WnsCmdReportLog req = new WnsCmdReportLog();
        req.loglist = new ArrayList<LogInfo>();
        req.loglist.add(log);
        // size has to match the single entry added to loglist above.
        req.size = 1;
        req.plat = 2;
        return WupTool.encode(req);
    }

    @Override
    final void handleResponse(QmfDownstream downstream) {
        WnsLogger.info("LogUploadRequest", String.format("[S:%d] ", seqNo) + "requestSuccess");
    }
}
