/*
 * Wraps a single byte, apn, as a one-field Jce request at tag 0, with accessors, equality on that
 * byte and two display forms for logging.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsCmdGetTestSpeedIpListReq extends JceStruct implements Cloneable {
    public byte apn = (byte)0;

    public WnsCmdGetTestSpeedIpListReq() {
    }

    public WnsCmdGetTestSpeedIpListReq(byte apn) {
        this.apn = apn;
    }

    public final byte getApn() {
        return this.apn;
    }

    public final void setApn(byte apn) {
        this.apn = apn;
    }

    public final boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        WnsCmdGetTestSpeedIpListReq wnsCmdGetTestSpeedIpListReq = (WnsCmdGetTestSpeedIpListReq)object;
        return JceUtil.equals(this.apn, wnsCmdGetTestSpeedIpListReq.apn);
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

    public final void writeTo(JceOutputStream jceOutputStream) {
        // apn is primitive, so tag 0 is always written.
        jceOutputStream.write(this.apn, 0);
    }

    public final void readFrom(JceInputStream jceInputStream) {
        // Unlike the other reads in this package, the third argument is true and marks tag 0 as
        // required, so a stream lacking it makes the decoder fail instead of keeping the current
        // apn.
        this.apn = jceInputStream.read(this.apn, 0, true);
    }

    public final void display(StringBuilder stringBuilder, int level) {
        new JceDisplayer(stringBuilder, level).display(this.apn, "apn");
    }

    public final void displaySimple(StringBuilder stringBuilder, int level) {
        // Passes false because apn is the only field, so no separator follows it.
        new JceDisplayer(stringBuilder, level).displaySimple(this.apn, false);
    }

    /**
     * Returns the name with its module prefix, while fullClassName returns the package-qualified
     * name.
     */
    public final String className() {
        return "LANRITIX.WnsCmdGetTestSpeedIpListReq";
    }

    public final String fullClassName() {
        return "com.tencent.wns.jce.LANRITIX.WnsCmdGetTestSpeedIpListReq";
    }
}
