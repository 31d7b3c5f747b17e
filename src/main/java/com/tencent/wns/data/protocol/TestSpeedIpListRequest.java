/*
 * Requests a list of speed-test IPs for an operator code under "wns.gettestip". The code is the
 * only field of the request body. On success the callback gets only the response's test_ip_info,
 * not the whole response, with the notify flag false.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.config.Operator;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.LANRITIX.WnsCmdGetTestSpeedIpListReq;
import com.tencent.wns.jce.LANRITIX.WnsCmdGetTestSpeedIpListRsp;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.util.WupTool;

public final class TestSpeedIpListRequest extends Request {

    /**
     * Defaults to the Unknown operator's code, but the constructor always replaces it.
     */
    byte operatorCode = Operator.Unknown.operatorCode();

    public TestSpeedIpListRequest(long key, byte operatorCode) {
        super(key);
        this.operatorCode = operatorCode;
        setCommand("wns.gettestip");
    }

    @Override
    final byte[] getBusiData() {

        // The body is rebuilt from operatorCode each time it is requested.
        WnsCmdGetTestSpeedIpListReq req = new WnsCmdGetTestSpeedIpListReq(operatorCode);

        return WupTool.encode(req);
    }

    @Override
    final void handleResponse(QmfDownstream downStream) {
        if (downStream == null) {
            return;
        }

        // An empty body or a failed decode returns without any callback, so a caller
        // waiting for one gets neither a response nor an error.
        if ((downStream.BusiBuff == null) || (downStream.BusiBuff.length <= 0)) {
            return;
        }

        WnsCmdGetTestSpeedIpListRsp rsp = WupTool.decode(WnsCmdGetTestSpeedIpListRsp.class, downStream.BusiBuff);
        // A decode failure is logged with the session and sequence numbers before the silent
        // return.
        if (rsp == null) {
            WnsLogger.error("GetTestSpeedIpListRequest", String.format("[Session No:%d] ", sessionNo)
                    + String.format("[S:%d] ", seqNo)
                    + "WnsCmdGetTestSpeedIpListRsp is null");
            return;
        }

        if (callback != null) {
            callback.onResult(getUin(), 0,
                    rsp.getTest_ip_info(), false);
        }
    }

    @Override
    final void handleError(int errCode, String errMsg) {
        // Failures go to the callback but are not reported.
        WnsLogger.error("GetTestSpeedIpListRequest", String.format("[Session No:%d] ", sessionNo)
                + String.format("[S:%d] ", seqNo)
                + "GetTestSpeedIpListRequest Failed errCode= " + errCode);

        if (callback != null) {
            callback.onError(getUin(), errCode, errMsg);
        }

    }
}
