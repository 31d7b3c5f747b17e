/*
 * Encodes one token entry, made of an int type, a byte array token and a long expire_in, under
 * tags 0, 1 and 2 of a Jce struct, and decodes it back in the same tag order.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TokenInfo extends JceStruct {
    static byte[] cache_token;
    public int type = -1;
    public byte[] token = null;
    public long expire_in = 0;

    static {
        // The one-byte cache_token is shared by all instances and serves only as the type template
        // that makes readFrom decode tag 1 as a byte array.
        cache_token = new byte[1];
        cache_token[0] = (byte)0;
    }

    public TokenInfo() {
    }

    public TokenInfo(int type, byte[] token, long expire_in) {
        this.type = type;
        this.token = token;
        this.expire_in = expire_in;
    }

    public final void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.type, 0);
        // A null token is left out, so tag 1 may be absent from the encoded form while type and
        // expire_in are always written.
        if (this.token != null) {
            jceOutputStream.write(this.token, 1);
        }
        jceOutputStream.write(this.expire_in, 2);
    }

    public final void readFrom(JceInputStream jceInputStream) {
        this.type = jceInputStream.read(this.type, 0, false);
        this.token = (byte[])jceInputStream.read(cache_token, 1, false);
        this.expire_in = jceInputStream.read(this.expire_in, 2, false);
    }
}
