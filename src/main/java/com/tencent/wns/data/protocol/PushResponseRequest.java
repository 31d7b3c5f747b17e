/*
 * Builds the reply the client sends for a received push. The constructor reads the account's
 * cached session key and keeps the caller's PushInfo, and getBusiData encodes both into a PushRsp
 * when the base Request asks for the body. Retries are off, and replies and failures are only
 * logged.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.account.PushCacheDb;
import com.tencent.base.bytes.ByteUtils;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.jce.PUSHAPI.PushRsp;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.util.WupTool;

public final class PushResponseRequest extends Request {
    boolean ackFlag = false;
    PushInfo pushInfo = null;
    byte[] sessionKey = null;

    /**
     * Holds the push id, stored in the uin field, and the extra text that is copied into the
     * reply.
     */
    public static final class PushInfo {
        String extra = "";
        long uin = 0;

        public PushInfo(long pushId, String extra) {
            this.uin = pushId;
            this.extra = extra;
        }
    }

    public PushResponseRequest(long account, PushInfo info) {
        super(account);
        this.retryEnabled = false;
        setCommand("wns.pushrsp");
        this.sessionKey = PushCacheDb.getSessionKey(account);
        this.pushInfo = info;
        this.ackFlag = false;
    }

    @Override
    final void handleResponse(QmfDownstream data) {
        WnsLogger.info("PushResponseAck", String.format("[Session No:%d] ", this.sessionNo) + String.format("[S:%d] ", this.seqNo) + "requestSuccess");
    }

    @Override
    final void handleError(int errorCode, String errorMessage) {
        WnsLogger.error("PushResponseAck", String.format("[Session No:%d] ", this.sessionNo) + String.format("[S:%d] ", this.seqNo) + "requestFailed errCode = " + errorCode);
    }

    @Override
    final byte[] getBusiData() {
        // The flag byte is 1 when ackFlag is set and 0 otherwise. The constructor leaves ackFlag
        // false, so the byte is 0 unless ackFlag is changed before encoding.
        return WupTool.encode(new PushRsp(this.sessionKey, this.pushInfo.uin, this.pushInfo.extra, this.ackFlag ? (byte) 1 : (byte) 0, ByteUtils.bytesToString(this.sessionKey)));
    }
}
