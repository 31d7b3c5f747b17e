/*
 * Sets up an encrypted channel under wns.loginnouin. getBusiData creates the OpenSSLNative object
 * and sends its public key with the account name. handleResponse derives a shared key from the
 * server's public key and passes it to the callback as a RecordInfo. handleResponse therefore
 * needs getBusiData to have run on the same instance, because sslNative is only created there.
 */
package com.tencent.wns.data.protocol;

import LANRITIX.WnsCmdLoginNoUinReq;
import LANRITIX.WnsCmdLoginNoUinRsp;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.data.RecordInfo;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.openssl.OpenSSLNative;
import com.tencent.wns.util.WupTool;

/**
 * 建立加密通道:交换 ECDH 公钥,协商出的密钥作为该 uin 的票据密钥交给回调
 */
public final class NoUinRequest extends Request {
    private final String nameAccount;
    private OpenSSLNative sslNative;

    public NoUinRequest(String nameAccount, long uin) {
        super(uin);
        this.nameAccount = nameAccount;
        setCommand("wns.loginnouin");
    }

    @Override
    final byte[] getBusiData() {
        sslNative = new OpenSSLNative();
        return WupTool.encode(new WnsCmdLoginNoUinReq(sslNative.generatePubKeyPro(nameAccount), nameAccount));
    }

    @Override
    final void handleResponse(QmfDownstream downStream) {
        WnsCmdLoginNoUinRsp rsp = downStream.BusiBuff != null ? WupTool.decode(WnsCmdLoginNoUinRsp.class, downStream.BusiBuff) : null;
        // A missing body, a failed decode, an absent server key or a null derived key all end as
        // error 601 through handleError.
        byte[] key = rsp != null && rsp.public_serverkey != null ? sslNative.generatePriKeyPro(rsp.public_serverkey, nameAccount) : null;
        if (key == null) {
            handleError(601, "no pub key return from svr or ecdh failed");
            return;
        }
        if (callback != null) {
            callback.onResult(getUin(), 0, new RecordInfo(getUin(), null, key, null), false);
        }
    }

    @Override
    final void handleError(int errCode, String errMsg) {
        WnsLogger.error("NoUinRequest", String.format("[S:%d] ", seqNo) + "requestFailed errCode = " + errCode);
        if (callback != null) {
            callback.onError(getUin(), errCode, errMsg);
        }
    }
}
