/*
 * Encodes a request with two byte arrays, public_clientkey and extra, at tags 0 and 1 and a byte
 * flag keyfail at tag 2 of a Jce struct; readFrom decodes them back in the same order.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WnsCmdGetAnonymousUidBusiReq extends JceStruct {
    static byte[] cache_extra;
    static byte[] cache_public_clientkey;
    public byte[] public_clientkey = null;
    public byte[] extra = null;
    public byte keyfail = 0;

    public WnsCmdGetAnonymousUidBusiReq() {
    }

    public WnsCmdGetAnonymousUidBusiReq(byte[] public_clientkey, byte[] extra, byte keyfail) {
        this.public_clientkey = public_clientkey;
        this.extra = extra;
        this.keyfail = keyfail;
    }

    public final void writeTo(JceOutputStream jceOutputStream) {
        // Null arrays are skipped, so only keyfail at tag 2 is certain to appear in the encoded
        // form.
        if (this.public_clientkey != null) {
            jceOutputStream.write(this.public_clientkey, 0);
        }
        if (this.extra != null) {
            jceOutputStream.write(this.extra, 1);
        }
        jceOutputStream.write(this.keyfail, 2);
    }

    public final void readFrom(JceInputStream jceInputStream) {
        // Both byte-array templates are created on the first readFrom and reused by every later
        // call; each one only tells the decoder that its tag holds bytes.
        if (WnsCmdGetAnonymousUidBusiReq.cache_public_clientkey == null) {
            WnsCmdGetAnonymousUidBusiReq.cache_public_clientkey = new byte[1];
            WnsCmdGetAnonymousUidBusiReq.cache_public_clientkey[0] = (byte)0;
        }
        this.public_clientkey = (byte[])jceInputStream.read(cache_public_clientkey, 0, false);
        if (WnsCmdGetAnonymousUidBusiReq.cache_extra == null) {
            WnsCmdGetAnonymousUidBusiReq.cache_extra = new byte[1];
            WnsCmdGetAnonymousUidBusiReq.cache_extra[0] = (byte)0;
        }
        this.extra = (byte[])jceInputStream.read(cache_extra, 1, false);
        // keyfail keeps its current value when tag 2 is absent.
        this.keyfail = jceInputStream.read(this.keyfail, 2, false);
    }
}
