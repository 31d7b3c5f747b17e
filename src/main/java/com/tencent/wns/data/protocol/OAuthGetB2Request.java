package com.tencent.wns.data.protocol;

import com.tencent.wns.account.PushCacheDb;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.data.RecordInfo;
import com.tencent.wns.util.cipher.BaseCipher;
import com.tencent.wns.util.cipher.KeyedCipher;
import com.tencent.wns.util.cipher.ZeroKeyCipher;

public final class OAuthGetB2Request extends B2LoginRequest {
    public OAuthGetB2Request(long key) {
        super(key);
        setCommand("wns.getb2");
        WnsLogger.info("oAuthGetB2Request", "oAuthGetB2Request init");
    }

    byte[] busiBuf = null;

    @Override
    protected final BaseCipher createAuthEntry() {
        // Looks up the stored ticket by uin. A non-empty key gives cipher type 1
        // instead of the parent's type 3; otherwise the zero-key cipher is used.
        RecordInfo authTicket = PushCacheDb.getB2Ticket(getUin());
        if(authTicket != null) {
            if(authTicket.gtKeyB2 == null || authTicket.gtKeyB2.length <= 0) {
                return new ZeroKeyCipher();
            } else {
                return new KeyedCipher((byte) 1, authTicket.gtKeyB2);
            }
        } else {
            return new ZeroKeyCipher();
        }
    }
}
