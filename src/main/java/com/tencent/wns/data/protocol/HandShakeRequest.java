/*
 * First request on a new connection, command wns.handshake. Its body carries whether the link is
 * long-lived, the server type, the operator and a background flag. The whole QmfDownstream goes to
 * the callback undecoded, and failures are logged and passed to onError.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.jce.LANRITIX.SdkConnMgrInfo;
import com.tencent.wns.jce.LANRITIX.WnsCmdHandShakeReq;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.util.WupTool;

/**
 * 握手请求:连接建立后第一个包,回包(整个 QmfDownstream)交给回调
 */
public final class HandShakeRequest extends Request {
    private final boolean isLongLink;
    private final byte serverType;
    private final byte operator;

    public HandShakeRequest(long uin, boolean isLongLink, RequestCallback callback, byte serverType, byte operator) {
        super(uin);
        setCommand("wns.handshake");
        setCallback(callback);
        this.isLongLink = isLongLink;
        this.serverType = serverType;
        this.operator = operator;
    }

    @Override
    final byte[] getBusiData() {
        // The background flag is read when the packet is built, not at construction: 0 means
        // foreground at packing time, 1 means background.
        SdkConnMgrInfo info = new SdkConnMgrInfo(serverType, operator, (byte) (WnsGlobal.isForeground() ? 0 : 1));
        return WupTool.encode(new WnsCmdHandShakeReq(isLongLink ? 1 : 0, info));
    }

    @Override
    final void handleResponse(QmfDownstream downstream) {
        if (callback != null) {
            callback.onResult(getUin(), 0, downstream, false);
        }
    }

    @Override
    final void handleError(int errCode, String errMsg) {
        WnsLogger.error("HandShakeRequest", String.format("[S:%d] ", seqNo) + "handshake failed errCode = " + errCode);
        if (callback != null) {
            callback.onError(getUin(), errCode, errMsg);
        }
    }
}
