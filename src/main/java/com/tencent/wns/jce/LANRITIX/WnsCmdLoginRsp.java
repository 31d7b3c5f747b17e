/*
 * Holds a login response made of three byte arrays and one string. readFrom and writeTo convert it
 * to and from the JCE tagged binary format, and both walk tags 0 to 3 in the same order, so the
 * two sides must change together. display and displaySimple render the same four fields as text,
 * and equals compares them one by one through JceUtil. The static cache arrays are shared by every
 * instance and serve only as type samples for the decoder.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsCmdLoginRsp extends JceStruct implements Cloneable {
    /**
     * Type sample for the byte-array read at tag 1. It is filled on the first readFrom and is not
     * changed after that, so all instances share one array.
     */
    static byte[] cache_B2 = null;
    static byte[] cache_GTKEY_B2 = null;
    static byte[] cache_UID = null;
    public byte[] GTKEY_B2 = null;
    public byte[] B2 = null;
    public byte[] UID = null;
    /**
     * Defaults to the empty string, so an object built with the no-argument constructor still
     * writes tag 3. If it is set to null, writeTo leaves tag 3 out.
     */
    public String sUID = "";

    public WnsCmdLoginRsp() {
    }

    public WnsCmdLoginRsp(byte[] gtkeyB2, byte[] b2, byte[] uid, String sUID) {
        this.GTKEY_B2 = gtkeyB2;
        this.B2 = b2;
        this.UID = uid;
        this.sUID = sUID;
    }

    public final byte[] getB2() {
        return this.B2;
    }

    public final byte[] getGTKEY_B2() {
        return this.GTKEY_B2;
    }

    public final String getSUID() {
        return this.sUID;
    }

    public final byte[] getUID() {
        return this.UID;
    }

    public final void setB2(byte[] b2) {
        this.B2 = b2;
    }

    public final void setGTKEY_B2(byte[] gtkeyB2) {
        this.GTKEY_B2 = gtkeyB2;
    }

    public final void setSUID(String sUID) {
        this.sUID = sUID;
    }

    public final void setUID(byte[] uid) {
        this.UID = uid;
    }

    public final String className() {
        return "LANRITIX.WnsCmdLoginRsp";
    }

    /**
     * Writes one labelled entry per field at indent level i, in tag order, so the text output
     * lines up with the wire layout.
     */
    @Override
    public final void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.GTKEY_B2, "GTKEY_B2");
        jceDisplayer.display(this.B2, "B2");
        jceDisplayer.display(this.UID, "UID");
        jceDisplayer.display(this.sUID, "sUID");
    }

    @Override
    public final void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        // The flag is true for every field except the last. A separator therefore goes between
        // fields and none follows sUID.
        jceDisplayer.displaySimple(this.GTKEY_B2, true);
        jceDisplayer.displaySimple(this.B2, true);
        jceDisplayer.displaySimple(this.UID, true);
        jceDisplayer.displaySimple(this.sUID, false);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        WnsCmdLoginRsp wnsCmdLoginRsp = (WnsCmdLoginRsp) obj;
        return JceUtil.equals(this.GTKEY_B2, wnsCmdLoginRsp.GTKEY_B2) && JceUtil.equals(this.B2, wnsCmdLoginRsp.B2) && JceUtil.equals(this.UID, wnsCmdLoginRsp.UID) && JceUtil.equals(this.sUID, wnsCmdLoginRsp.sUID);
    }

    public final String fullClassName() {
        return "com.tencent.wns.jce.LANRITIX.WnsCmdLoginRsp";
    }

    @Override
    public final int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public final Object clone() {
        Object copy = null;
        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return copy;
    }

    @Override
    public final void readFrom(JceInputStream jceInputStream) {
        // The one-byte array only tells the decoder to read a byte array at this tag. Its single
        // zero byte is never the decoded result.
        if (cache_GTKEY_B2 == null) {
            cache_GTKEY_B2 = new byte[1];
            cache_GTKEY_B2[0] = 0;
        }
        // Every field here is read as optional, so a message that lacks tag 0 still decodes.
        this.GTKEY_B2 = jceInputStream.read(cache_GTKEY_B2, 0, false);
        if (cache_B2 == null) {
            cache_B2 = new byte[1];
            cache_B2[0] = 0;
        }
        this.B2 = jceInputStream.read(cache_B2, 1, false);
        if (cache_UID == null) {
            cache_UID = new byte[1];
            cache_UID[0] = 0;
        }
        this.UID = jceInputStream.read(cache_UID, 2, false);
        this.sUID = jceInputStream.readString(3, false);
    }

    @Override
    public final void writeTo(JceOutputStream jceOutputStream) {
        // Null arrays and a null string are left out of the stream rather than written as empty
        // values. The optional reads in readFrom accept the missing tags.
        if (this.GTKEY_B2 != null) {
            jceOutputStream.write(this.GTKEY_B2, 0);
        }
        if (this.B2 != null) {
            jceOutputStream.write(this.B2, 1);
        }
        if (this.UID != null) {
            jceOutputStream.write(this.UID, 2);
        }
        if (this.sUID != null) {
            jceOutputStream.write(this.sUID, 3);
        }
    }
}
