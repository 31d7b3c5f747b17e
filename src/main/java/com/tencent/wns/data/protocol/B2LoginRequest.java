/*
 * Logs in with an A2 key under "wns.login". A successful reply becomes a RecordInfo holding the B2
 * ticket, its key and the uid. Outgoing packets are protected by a cipher chosen from the B2
 * ticket stored for the uin. Success and failure are both reported as "wns.internal.login.b2"
 * rather than under the command name, and success also makes the report manager flush at once.
 */
package com.tencent.wns.data.protocol;

import com.tencent.base.bytes.ByteUtils;
import com.tencent.wns.account.PushCacheDb;
import com.tencent.wns.data.RecordInfo;
import com.tencent.wns.data.WnsError;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.LANRITIX.WnsCmdLoginReq;
import com.tencent.wns.jce.LANRITIX.WnsCmdLoginRsp;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.report.ReportManager;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.cipher.BaseCipher;
import com.tencent.wns.util.cipher.KeyedCipher;
import com.tencent.wns.util.cipher.ZeroKeyCipher;

public class B2LoginRequest extends Request {

    public B2LoginRequest(long key) {
        super(key);
        setCommand("wns.login");
        WnsLogger.info("B2Request", "B2Request init");
    }

    @Override
    final byte[] getBusiData() {
        WnsLogger.info("B2Request", "B2Request getBusiData");
        // a2Key is set from outside the class and is sent both as bytes and in its
        // ByteUtils.bytesToString form.
        WnsCmdLoginReq b2LoginReq = new WnsCmdLoginReq(a2Key, null, 0,
                ByteUtils.bytesToString(a2Key));
        return WupTool.encode(b2LoginReq);
    }

    @Override
    final void handleResponse(QmfDownstream downStream) {
        if (downStream == null) {
            return;
        }

        // An empty body counts as failure 539 and goes through handleError, so the callback and
        // the report both see it.
        if ((downStream.BusiBuff == null) || (downStream.BusiBuff.length <= 0)) {
            handleError(539, WnsError.getErrorMessage(539));
            return;
        }

        WnsCmdLoginRsp loginRsp = WupTool.decode(WnsCmdLoginRsp.class, downStream.BusiBuff);
        // A body that cannot be decoded is logged and also counts as failure 539 through
        // handleError.
        if (loginRsp == null) {
            WnsLogger.error("B2Request", "WnsCmdLoginRsp null");
            handleError(539, WnsError.getErrorMessage(539));
            return;
        }
        if (callback != null) {
            callback.onResult(getUin(), 0,
                    new RecordInfo(downStream.Uin, loginRsp.B2, loginRsp.GTKEY_B2, loginRsp.UID), hasMore);
        }
        report("wns.internal.login.b2", downStream, "protocol = " + protocol);

        // immediateReport is set to true before flush is called; both happen only on success,
        // after the callback.
        ReportManager.getInstance().immediateReport = true;
        ReportManager.getInstance().flush();
    }

    @Override
    final void handleError(int errCode, String errMsg) {
        WnsLogger.error("B2Request", String.format("[Session No:%d] ", sessionNo) + String.format("[S:%d] ", seqNo)
                        + "B2Request failed errCode = " + errCode
        );

        if (callback != null) {
            callback.onError(getUin(), errCode, errMsg);
        }

        report("wns.internal.login.b2", errCode, "protocol = " + protocol);
    }

    @Override
    protected BaseCipher createAuthEntry() {
        // The ticket looked up here is also kept in b2Ticket. A ticket with a non-null gtKeyB2
        // gives a KeyedCipher of type 3, and a missing ticket or key gives the ZeroKeyCipher. Only
        // null is checked, so an empty key still takes the keyed path.
        b2Ticket = PushCacheDb.getB2Ticket(getUin());
        if (b2Ticket != null) {
            if (b2Ticket.gtKeyB2 != null) {
                return new KeyedCipher((byte) 3, b2Ticket.gtKeyB2);
            }
            return new ZeroKeyCipher();
        }
        return new ZeroKeyCipher();
    }

    byte[] a2Key = null;
    RecordInfo b2Ticket = null;
}
