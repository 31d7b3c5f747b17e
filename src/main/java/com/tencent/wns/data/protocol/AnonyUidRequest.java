/*
 * Asks the server for an anonymous uid through a key exchange. getBusiData makes a native key pair
 * bound to the uin and sends its public key with the caller's anonyData. handleResponse derives
 * the shared key from the server public key in the reply's Extra field and decrypts the body with
 * it. getBusiData must run before handleResponse, because sslNative and noPubKey are only set
 * there. When no local public key could be made, the request is flagged and the reply body is read
 * as plain data.
 */
package com.tencent.wns.data.protocol;

import LANRITIX.WnsCmdGetAnonyUidExtraRsp;

import com.qq.jce.wup.UniAttribute;
import com.tencent.wns.data.RecordInfo;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.LANRITIX.WnsCmdGetAnonymousUidBusiReq;
import com.tencent.wns.jce.LANRITIX.WnsCmdGetAnonymousUidBusiRsp;
import com.tencent.wns.jce.LANRITIX.WnsCmdLoginRsp;
import com.tencent.wns.openssl.OpenSSLNative;
import com.tencent.wns.util.WupTool;

import oicq.wlogin_sdk.tools.cryptor;

public final class AnonyUidRequest extends Request {

    public AnonyUidRequest(byte[] anonyData) {
        super(999);
        this.anonyData =  anonyData;
        setCommand("wns.getanonymousuid");
    }
    /**
     * Caller data sent unchanged in the request body.
     */
    private byte[] anonyData;

    private OpenSSLNative sslNative;

    /**
     * True when the local public key was null or empty; the reply body is then used without
     * decryption.
     */
    private boolean noPubKey;

    @Override
    final byte[] getBusiData() {
        sslNative = new OpenSSLNative();
        byte[] mPublickKey = sslNative.generatePubKeyPro(String.valueOf(getUin()));
        noPubKey = mPublickKey == null || mPublickKey.length <= 0;
        // The last field is 1 when no public key was made and 0 otherwise.
        WnsCmdGetAnonymousUidBusiReq req = new WnsCmdGetAnonymousUidBusiReq(mPublickKey, anonyData, noPubKey ? (byte)1 : (byte)0);
        return WupTool.encode(req);
    }

    @Override
    final void handleResponse(QmfDownstream downStream) {
        if (downStream == null) {
            return;
        }

        if ((downStream.BusiBuff == null) || (downStream.BusiBuff.length <= 0)) {
            // 无业务数据时仍上报
        } else {
            // decrypt
            UniAttribute attr = new UniAttribute();
            attr.setEncodeName("utf-8");
            attr.decode(downStream.Extra);
            // The extra response is looked up under the reply's own service command name. A
            // missing entry leaves pubKey and ecdhKey null, which leads to the final error branch
            // unless noPubKey is set.
            WnsCmdGetAnonyUidExtraRsp extraRsp = ( WnsCmdGetAnonyUidExtraRsp) attr.get(downStream.ServiceCmd, true, null);
            byte[]  ecdhKey = null;
            byte[] pubKey =  extraRsp != null ?  extraRsp.public_serverkey : null;
            if(pubKey != null) {
               ecdhKey = sslNative.generatePriKeyPro(pubKey, String.valueOf(getUin()));
            }
            // Every error branch below goes through handleError, and the report after this block
            // still runs for those cases as well as for success.
            if(noPubKey || ecdhKey != null) {
                byte[] decryptedData = downStream.BusiBuff;
                if(!noPubKey) {
                    decryptedData = cryptor.decrypt(downStream.BusiBuff, 0,
                            downStream.BusiBuff.length, ecdhKey);
                }
                if(decryptedData != null) {
                    WnsCmdGetAnonymousUidBusiRsp anonymousUidBusiRsp =  WupTool.decode(
                            WnsCmdGetAnonymousUidBusiRsp.class, decryptedData);
                    if(anonymousUidBusiRsp != null) {
                        WnsCmdLoginRsp loginRsp = anonymousUidBusiRsp.secret_key;
                        if(loginRsp != null) {
                            if (callback != null) {
                                // The callback gets a three-element array: extra data, the
                                // anonymous id, and a RecordInfo built from the reply uin and the
                                // login keys.
                                callback.onResult(getUin(), 0,
                                        new Object[] {anonymousUidBusiRsp.extra, anonymousUidBusiRsp.anonymousId, new RecordInfo(downStream.Uin, loginRsp.B2, loginRsp.GTKEY_B2, loginRsp.UID)}, hasMore);
                            }
                        } else {
                            handleError(526, "服务器回应错误");
                        }
                    } else {
                        handleError(601, "decode rsp is null");
                    }
                } else {
                    handleError(601, "ecdh decrypt failed");
                }
            } else {
                handleError(601, "no pub key return from svr  or ecdh failed");
            }
        }
        report(getCommand(), downStream, "protocol = " + protocol);
    }
}
