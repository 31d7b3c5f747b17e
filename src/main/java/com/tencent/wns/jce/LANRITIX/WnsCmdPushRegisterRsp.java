/*
 * Holds the push-registration reply, a byte-array id and a string id. It is encoded with JCE under
 * tags 1 and 2, and readFrom and writeTo agree on those tags; neither uses tag 0. It also supplies
 * text display, field-by-field equality and a shallow clone, in the same pattern as the other
 * response structs here.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsCmdPushRegisterRsp extends JceStruct implements Cloneable {
    /**
     * Shared type sample for the byte-array read. It is created lazily on the first readFrom.
     */
    static byte[] cache_UID = null;
    public byte[] UID = null;
    public String sUID = "";

    public WnsCmdPushRegisterRsp() {
    }

    public WnsCmdPushRegisterRsp(byte[] uid, String sUID) {
        this.UID = uid;
        this.sUID = sUID;
    }

    public final byte[] getUID() {
        return this.UID;
    }

    public final void setUID(byte[] uid) {
        this.UID = uid;
    }

    public final String className() {
        return "LANRITIX.WnsCmdPushRegisterRsp";
    }

    @Override
    public final void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.UID, "UID");
        jceDisplayer.display(this.sUID, "sUID");
    }

    @Override
    public final void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        // The separator flag is true for UID and false for sUID, the last field.
        jceDisplayer.displaySimple(this.UID, true);
        jceDisplayer.displaySimple(this.sUID, false);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        WnsCmdPushRegisterRsp wnsCmdPushRegisterRsp = (WnsCmdPushRegisterRsp) obj;
        // Both fields must match for two replies to count as equal.
        return JceUtil.equals(this.UID, wnsCmdPushRegisterRsp.UID) && JceUtil.equals(this.sUID, wnsCmdPushRegisterRsp.sUID);
    }

    public final String getSUID() {
        return this.sUID;
    }

    public final String fullClassName() {
        return "com.tencent.wns.jce.LANRITIX.WnsCmdPushRegisterRsp";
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
        if (cache_UID == null) {
            cache_UID = new byte[1];
            cache_UID[0] = 0;
        }
        // UID is read from tag 1, matching writeTo. A stream that carried the array under any
        // other tag would not fill this field.
        this.UID = jceInputStream.read(cache_UID, 1, false);
        this.sUID = jceInputStream.readString(2, false);
    }

    public final void setSUID(String sUID) {
        this.sUID = sUID;
    }

    @Override
    public final void writeTo(JceOutputStream jceOutputStream) {
        // A null field writes nothing for its tag. A reply with both fields null produces no
        // tagged fields at all.
        if (this.UID != null) {
            jceOutputStream.write(this.UID, 1);
        }
        if (this.sUID != null) {
            jceOutputStream.write(this.sUID, 2);
        }
    }
}
