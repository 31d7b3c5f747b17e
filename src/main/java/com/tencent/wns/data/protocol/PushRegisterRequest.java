/*
 * Builds the push registration request. The constructor picks the command from the account, reads
 * that account's cached session key and stores the registration options. getBusiData encodes them
 * only when the base Request asks for the body. A decoded reply passes its UID to the callback,
 * and an error goes to the callback's onError, in both cases only when a callback is set.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.account.PushCacheDb;
import com.tencent.base.bytes.ByteUtils;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.LANRITIX.WnsCmdPushRegisterReq;
import com.tencent.wns.jce.LANRITIX.WnsCmdPushRegisterRsp;
import com.tencent.wns.util.WupTool;

public final class PushRegisterRequest extends Request {
    public boolean needResponse = true;
    public int pushType = 1;
    byte[] sessionKey = null;
    private short busiType = (short) 0;
    public String xiaomiId;
    public String huaweiId;

    public PushRegisterRequest(long account, boolean reset, int type, short busiType, String xiaomiId, String huaweiId) {
        super(account);
        // Account 999 selects the anonymous register command, and every other account uses the
        // push register command.
        setCommand(account == 999 ? "wns.anony.register" : "wns.push.register");
        this.sessionKey = PushCacheDb.getSessionKey(account);
        // The reset flag is kept as needResponse and sent as the third request field.
        this.needResponse = reset;
        this.pushType = type;
        this.busiType = busiType;
        this.xiaomiId = xiaomiId;
        this.huaweiId = huaweiId;
    }

    @Override
    final void handleResponse(QmfDownstream data) {
        if (data == null) {
            return;
        }
        // A missing or empty body ends handling quietly, so the callback hears nothing in that
        // case.
        if (data.BusiBuff == null || data.BusiBuff.length <= 0) {
            return;
        }
        WnsCmdPushRegisterRsp rsp = WupTool.decode(WnsCmdPushRegisterRsp.class, data.BusiBuff);
        if (rsp == null) {
            WnsLogger.error("PushRegisterRequest", "WnsCmdPushRegisterRsp null");
        } else if (this.callback != null) {
            // Reports success with code 0 and the UID taken from the decoded reply.
            this.callback.onResult(getUin(), 0, rsp.UID, false);
        }
    }

    @Override
    final void handleError(int errorCode, String errorMessage) {
        WnsLogger.error("PushRegisterRequest", String.format("[Session No:%d] ", this.sessionNo) + String.format("[S:%d] ", this.seqNo) + "PUSH-REGISTER Request Failed errCode = " + errorCode);
        if (this.callback != null) {
            this.callback.onError(getUin(), errorCode, errorMessage);
        }
    }

    @Override
    final byte[] getBusiData() {
        WnsLogger.info("PushRegisterRequest", String.format("[Session No:%d] ", this.sessionNo) + String.format("[S:%d] ", this.seqNo) + "PUSH-REGISTER buildBusiData,xiaomiId=" + this.xiaomiId + ",huaweiId=" + this.huaweiId);
        // The session key is sent twice, as raw bytes in the first field and converted to a string
        // further on.
        byte[] encode = WupTool.encode(new WnsCmdPushRegisterReq(this.sessionKey, null, this.needResponse, false, (short) 0, (short) 0, ByteUtils.bytesToString(this.sessionKey), this.pushType, "", this.busiType, "", this.xiaomiId, this.huaweiId));
        // Never send an empty body; fall back to a single placeholder byte
        if (encode.length == 0) {
            return new byte[]{(byte) 32};
        }
        return encode;
    }
}
