/*
 * Sends an already encoded log-report body unchanged under wns.forceReportLog. A reply is only
 * logged, and failures fall to the base handleError, which logs without notifying any callback.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.client.WnsLogger;

/**
 * 日志上报:已编码的 WnsCmdReportLog 作为业务数据
 */
public final class LogReportRequest extends Request {
    private final byte[] body;

    public LogReportRequest(long uin, byte[] body) {
        super(uin);
        setCommand("wns.forceReportLog");
        this.body = body;
    }

    @Override
    final byte[] getBusiData() {
        return body;
    }

    @Override
    final void handleResponse(QmfDownstream downstream) {
        WnsLogger.info("LogReportRequest", String.format("[S:%d] ", seqNo) + "requestSuccess");
    }
}
