/*
 * Fetches configuration with "wns.getconfig". The request carries the protocol version, a zero and
 * the cookies ConfigManager currently holds, and the decoded mobile_get_config_rsp goes to the
 * callback. Unlike the token and login requests, neither success nor failure is reported.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.mobile_get_config_req;
import QMF_PROTOCAL.mobile_get_config_rsp;

import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.util.WupTool;

public final class GuestConfigRequest extends Request {

    public GuestConfigRequest(long key) {
        super(key);
        setCommand("wns.getconfig");
    }

    @Override
    final byte[] getBusiData() {
        // The cookies are read from ConfigManager each time the body is built.
        mobile_get_config_req req = new mobile_get_config_req(
                PacketBase.getProtocolVersion(), 0, ConfigManager
                        .getInstance().getCookies());
        return WupTool.encode(req);
    }

    @Override
    final void handleResponse(QmfDownstream downStream) {
        if (downStream == null) {
            return;
        }

        // An empty body, like a failed decode below, returns silently, so the callback gets
        // neither a result nor an error.
        if ((downStream.BusiBuff == null) || (downStream.BusiBuff.length <= 0)) {
            return;
        }

        mobile_get_config_rsp rsp = WupTool.decode(mobile_get_config_rsp.class, downStream.BusiBuff);
        if (rsp == null) {
            WnsLogger.error("GetConfigRequest", "mobile_get_config_rsp null");
            return;
        }
        // The whole decoded response goes to the callback, with the notify flag fixed to false.
        if (callback != null) {
            callback.onResult(getUin(), 0,
                    rsp, false);
        }
    }

    @Override
    final void handleError(int errCode, String errMsg) {
        WnsLogger.error("GetConfigRequest", String.format("[Session No:%d] ", sessionNo)
                + String.format("[S:%d] ", seqNo)
                + "GetConfigRequest Failed errCode = " + errCode);

        // The callback receives the uin with the error code and message unchanged.
        if (callback != null) {
            callback.onError(getUin(), errCode, errMsg);
        }
    }
}
