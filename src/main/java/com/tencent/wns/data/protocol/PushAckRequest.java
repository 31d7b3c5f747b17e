/*
 * Builds a one-shot acknowledgement for a received push: the constructor encodes the ack fields
 * once with WupTool, and the Request base later reads those bytes through getBusiData. Replies and
 * failures are only logged with the sequence number, and retries and reporting are switched off.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.jce.PUSHAPI.PushAckReq;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.util.WupTool;

public final class PushAckRequest extends Request {
    byte[] encodedRequest;

    public PushAckRequest(long account, String appid, int reason, long pushId, String bid, byte appType) {
        super(account);
        this.retryEnabled = false;
        this.reportEnabled = false;
        setCommand("GroupService.PushAck");
        // Encoded once here, so getBusiData hands back this same array on every call.
        this.encodedRequest = WupTool.encode(new PushAckReq(appid, reason, pushId, bid, appType));
    }

    @Override
    final void handleResponse(QmfDownstream data) {
        WnsLogger.info("PushAck", String.format("[S:%d] ", this.seqNo) + "requestSuccess");
    }

    @Override
    final void handleError(int errorCode, String errorMessage) {
        WnsLogger.error("PushAck", String.format("[S:%d] ", this.seqNo) + "requestFailed errCode = " + errorCode);
    }

    @Override
    final byte[] getBusiData() {
        return this.encodedRequest;
    }
}
