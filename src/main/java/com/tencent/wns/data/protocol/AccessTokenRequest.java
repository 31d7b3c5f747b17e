/*
 * Sends the "wns.gettoken" command with a one-byte body, decodes the reply into a
 * WnsCmdGetTokenRsp and hands it to the callback, then reports the outcome under the same command
 * name. Transport failures go to the callback's onError and are reported with their error code.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.LANRITIX.WnsCmdGetTokenRsp;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.util.WupTool;

public final class AccessTokenRequest extends Request {

    public AccessTokenRequest(long key) {
        super(key);
        setCommand("wns.gettoken");
    }

    @Override
    final byte[] getBusiData() {
        // The body is a single zero byte; the request carries no parameters of its own.
        return new byte[] {0};
    }

    @Override
    final void handleResponse(QmfDownstream downStream) {
        if (downStream == null) {
            return;
        }

        // An empty body still reaches the report below, but the callback gets no call.
        if ((downStream.BusiBuff == null) || (downStream.BusiBuff.length <= 0)) {
            // 无业务数据时仍上报
        } else {
            WnsLogger.info("GetToken", String.format("[Session No:%d] ", sessionNo)
                    + String.format("[S:%d] ", seqNo)
                    + "GetTokenRequest success");
            WnsCmdGetTokenRsp wnsCmdGetTokenRsp = WupTool.decode(
                    WnsCmdGetTokenRsp.class, downStream.BusiBuff);
            // A body that will not decode is logged and returns early, so neither the callback nor
            // the report below runs.
            if (wnsCmdGetTokenRsp == null) {
                WnsLogger.error("GetToken", "WnsCmdGetTokenRsp null");
                return;
            }
            // The notify flag passed with the result is fixed to false.
            if (callback != null) {
                callback.onResult(getUin(), 0,
                        wnsCmdGetTokenRsp, false);
            }
        }
        report(getCommand(), downStream, "protocol = " + protocol);
    }

    @Override
    final void handleError(int errCode, String errMsg) {
        WnsLogger.error("GetToken", String.format("[Session No:%d] ", sessionNo) + String.format("[S:%d] ", seqNo) +
                "GetConfigRequest Failed errCode = " + errCode);

        if (callback != null) {
            callback.onError(getUin(), errCode, errMsg);
        }
        report(getCommand(), errCode, "protocol = " + protocol);
    }
}
