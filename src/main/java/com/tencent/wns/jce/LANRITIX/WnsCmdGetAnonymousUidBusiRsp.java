/*
 * Encodes a response holding a String anonymousId at tag 0, a nested WnsCmdLoginRsp secret_key at
 * tag 1 and a byte array extra at tag 2. None of the three is primitive, so writeTo drops each one
 * that is null and an all-null response encodes no tags. readFrom decodes the tags in the same
 * order, using static templates for the nested struct and the bytes.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WnsCmdGetAnonymousUidBusiRsp extends JceStruct {
    static byte[] cache_extra;
    static WnsCmdLoginRsp cache_secret_key;
    public String anonymousId = "";
    public WnsCmdLoginRsp secret_key = null;
    public byte[] extra = null;

    public WnsCmdGetAnonymousUidBusiRsp() {
    }

    public WnsCmdGetAnonymousUidBusiRsp(String anonymousId, WnsCmdLoginRsp secret_key, byte[] extra) {
        this.anonymousId = anonymousId;
        this.secret_key = secret_key;
        this.extra = extra;
    }

    public final void writeTo(JceOutputStream jceOutputStream) {
        if (this.anonymousId != null) {
            jceOutputStream.write(this.anonymousId, 0);
        }
        if (this.secret_key != null) {
            jceOutputStream.write(this.secret_key, 1);
        }
        if (this.extra != null) {
            jceOutputStream.write(this.extra, 2);
        }
    }

    public final void readFrom(JceInputStream jceInputStream) {
        this.anonymousId = jceInputStream.readString(0, false);
        // A default WnsCmdLoginRsp is created once and kept as the template from which the decoder
        // learns the struct type for tag 1.
        if (WnsCmdGetAnonymousUidBusiRsp.cache_secret_key == null) {
            WnsCmdGetAnonymousUidBusiRsp.cache_secret_key = new WnsCmdLoginRsp();
        }
        this.secret_key = (WnsCmdLoginRsp)jceInputStream.read(cache_secret_key, 1, false);
        // The one-byte array is the template that makes tag 2 decode as bytes; it is created once
        // and then shared by all instances.
        if (WnsCmdGetAnonymousUidBusiRsp.cache_extra == null) {
            WnsCmdGetAnonymousUidBusiRsp.cache_extra = new byte[1];
            WnsCmdGetAnonymousUidBusiRsp.cache_extra[0] = (byte)0;
        }
        this.extra = (byte[])jceInputStream.read(cache_extra, 2, false);
    }
}
