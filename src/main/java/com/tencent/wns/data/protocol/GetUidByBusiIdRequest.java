/*
 * Request for command wns.getuidbybusiid. It sends the login type, authorization code and business
 * buffer encoded with WupTool, and decodes the reply into an OAuthAccount passed to the callback's
 * onResult. A reply with no body, a failed decode or no secret_key becomes error 526 through
 * handleError, which logs it and calls onError.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.data.RecordInfo;
import com.tencent.wns.data.UserIdentity;
import com.tencent.wns.jce.LANRITIX.WnsCmdGetUidByBusiIdReq;
import com.tencent.wns.jce.LANRITIX.WnsCmdGetUidByBusiIdRsp;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.oauth.OAuthAccount;
import com.tencent.wns.oauth.OAuthToken;
import com.tencent.wns.util.WupTool;

/**
 * 用第三方授权码(openid/code)换 uid 与 B2 票据;回调拿到 OAuthAccount,
 * 附带 b2ticket、extraBusiBuff、extraBusiCode
 */
public final class GetUidByBusiIdRequest extends Request {
    private final int type;
    private final String code;
    private final int bizCode;
    private final byte[] bizBuff;

    /**
     * bizCode is not sent. It only becomes the resulting account's type.
     */
    public GetUidByBusiIdRequest(int type, String code, long uin, int bizCode, byte[] bizBuff) {
        super(uin);
        setCommand("wns.getuidbybusiid");
        this.type = type;
        this.code = code;
        this.bizCode = bizCode;
        this.bizBuff = bizBuff;
    }

    @Override
    final byte[] getBusiData() {
        return WupTool.encode(new WnsCmdGetUidByBusiIdReq(type, code, bizBuff));
    }

    @Override
    final void handleResponse(QmfDownstream downStream) {
        WnsCmdGetUidByBusiIdRsp rsp = downStream.BusiBuff != null ? WupTool.decode(WnsCmdGetUidByBusiIdRsp.class, downStream.BusiBuff) : null;
        if (rsp == null || rsp.secret_key == null) {
            handleError(526, "服务器回应错误");
            return;
        }
        // The server's uin is used when it is non-zero; a zero Uin falls back to the uin the
        // request was built with.
        long uin = downStream.Uin != 0 ? downStream.Uin : getUin();
        OAuthAccount client = new OAuthAccount();
        client.openId = rsp.openid;
        client.type = bizCode;
        client.enabled = rsp.isRegister == 1;
        client.userInfo = new UserIdentity(rsp.uid, uin);
        client.accessToken = new OAuthToken(rsp.accesstoken, rsp.accesstoken_expire);
        client.refreshToken = new OAuthToken(rsp.refreshtoken, rsp.expire_time);
        client.extraInfo = rsp.stUserInfo;
        client.setUin(uin);
        // The returned ticket keys are stored as a RecordInfo under "b2ticket" with the uin chosen
        // above, next to the raw extra buffer and the reply's BizCode.
        client.putExtra("b2ticket", new RecordInfo(uin, rsp.secret_key.B2, rsp.secret_key.GTKEY_B2, rsp.secret_key.UID));
        client.putExtra("extraBusiBuff", rsp.extra);
        client.putExtra("extraBusiCode", Integer.valueOf(downStream.BizCode));
        if (callback != null) {
            callback.onResult(uin, 0, client, false);
        }
    }

    @Override
    final void handleError(int errCode, String errMsg) {
        WnsLogger.error("GetUidByBusiIdRequest", String.format("[S:%d] ", seqNo) + "requestFailed errCode = " + errCode);
        if (callback != null) {
            callback.onError(getUin(), errCode, errMsg);
        }
    }
}
