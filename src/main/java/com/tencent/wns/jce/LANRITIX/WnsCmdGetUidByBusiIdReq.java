/*
 * Encodes a request made of an int type, a String code and a byte array extra at tags 0, 1 and 2
 * of a Jce struct. writeTo always emits type and skips code or extra when null, and readFrom
 * decodes the three tags in the same order, using a lazily created one-byte array as the template
 * for extra. Accessors, field-by-field equals and two display forms make up the rest of the
 * struct.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsCmdGetUidByBusiIdReq extends JceStruct implements Cloneable {
    /**
     * Shared template that makes readFrom decode tag 2 as bytes; it is created on the first
     * readFrom, not when the class loads.
     */
    static byte[] cache_extra;
    public int type = 0;
    public String code = "";
    public byte[] extra = null;

    public WnsCmdGetUidByBusiIdReq() {
    }

    public WnsCmdGetUidByBusiIdReq(int type, String code, byte[] extra) {
        this.type = type;
        this.code = code;
        this.extra = extra;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final String getCode() {
        return this.code;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final byte[] getExtra() {
        return this.extra;
    }

    public final void setExtra(byte[] extra) {
        this.extra = extra;
    }

    public final boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        WnsCmdGetUidByBusiIdReq wnsCmdGetUidByBusiIdReq = (WnsCmdGetUidByBusiIdReq)object;
        // All three fields must match through JceUtil.equals for the result to be true.
        return JceUtil.equals(this.type, wnsCmdGetUidByBusiIdReq.type) && JceUtil.equals(this.code, wnsCmdGetUidByBusiIdReq.code) && JceUtil.equals(this.extra, wnsCmdGetUidByBusiIdReq.extra);
    }

    public final int hashCode() {
        try {
            throw new Exception("Need define key first!");
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return 0;
        }
    }

    public final Object clone() {
        try {
            return super.clone();
        }
        catch (CloneNotSupportedException cloneNotSupportedException) {
            return null;
        }
    }

    /**
     * type is primitive and always sent at tag 0, while code and extra appear only when non-null,
     * so a request with both set to null encodes only tag 0.
     */
    public final void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.type, 0);
        if (this.code != null) {
            jceOutputStream.write(this.code, 1);
        }
        if (this.extra != null) {
            jceOutputStream.write(this.extra, 2);
        }
    }

    public final void readFrom(JceInputStream jceInputStream) {
        // type keeps its current value when tag 0 is absent, which is 0 on a freshly built object;
        // the reads for code and extra are not given the field's current value as a fallback.
        this.type = jceInputStream.read(this.type, 0, false);
        this.code = jceInputStream.readString(1, false);
        // Created once, on the first call, and then reused by every later readFrom.
        if (WnsCmdGetUidByBusiIdReq.cache_extra == null) {
            WnsCmdGetUidByBusiIdReq.cache_extra = new byte[1];
            WnsCmdGetUidByBusiIdReq.cache_extra[0] = (byte)0;
        }
        this.extra = (byte[])jceInputStream.read(cache_extra, 2, false);
    }

    public final void display(StringBuilder stringBuilder, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, level);
        jceDisplayer.display(this.type, "type");
        jceDisplayer.display(this.code, "code");
        jceDisplayer.display(this.extra, "extra");
    }

    /**
     * type and code are followed by a separator, and extra, the last field, is not.
     */
    public final void displaySimple(StringBuilder stringBuilder, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, level);
        jceDisplayer.displaySimple(this.type, true);
        jceDisplayer.displaySimple(this.code, true);
        jceDisplayer.displaySimple(this.extra, false);
    }

    public final String className() {
        return "LANRITIX.WnsCmdGetUidByBusiIdReq";
    }

    public final String fullClassName() {
        return "com.tencent.wns.jce.LANRITIX.WnsCmdGetUidByBusiIdReq";
    }
}
