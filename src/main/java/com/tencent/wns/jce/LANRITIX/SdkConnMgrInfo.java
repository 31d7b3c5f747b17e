/*
 * Holds three byte settings as a tagged Jce struct and converts them to and from the encoded form.
 * writeTo emits ip_principle, apn_type and is_bgd under tags 0, 1 and 2, and readFrom reads the
 * same tags in the same ascending order, so the two methods must change together. display and
 * displaySimple render the same three fields for logging, and equals compares them field by field.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SdkConnMgrInfo extends JceStruct implements Cloneable {
    public byte ip_principle = 0;
    public byte apn_type = 0;
    public byte is_bgd = 0;

    public SdkConnMgrInfo() {
    }

    public SdkConnMgrInfo(byte ip_principle, byte apn_type, byte is_bgd) {
        this.ip_principle = ip_principle;
        this.apn_type = apn_type;
        this.is_bgd = is_bgd;
    }

    public final byte getIp_principle() {
        return this.ip_principle;
    }

    public final void setIp_principle(byte ip_principle) {
        this.ip_principle = ip_principle;
    }

    public final byte getApn_type() {
        return this.apn_type;
    }

    public final void setApn_type(byte apn_type) {
        this.apn_type = apn_type;
    }

    public final byte getIs_bgd() {
        return this.is_bgd;
    }

    public final void setIs_bgd(byte is_bgd) {
        this.is_bgd = is_bgd;
    }

    /**
     * Compares all three bytes through JceUtil.equals, so a single differing field, for example
     * apn_type 1 against 2, makes the result false.
     */
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        SdkConnMgrInfo sdkConnMgrInfo = (SdkConnMgrInfo) obj;
        return JceUtil.equals(this.ip_principle, sdkConnMgrInfo.ip_principle) && JceUtil.equals(this.apn_type, sdkConnMgrInfo.apn_type) && JceUtil.equals(this.is_bgd, sdkConnMgrInfo.is_bgd);
    }

    public final int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception exception) {
            exception.printStackTrace();
            return 0;
        }
    }

    public final Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException cloneNotSupportedException) {
            return null;
        }
    }

    /**
     * All three fields are primitive and written unconditionally, so the encoded form always
     * carries tags 0, 1 and 2.
     */
    public final void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.ip_principle, 0);
        jceOutputStream.write(this.apn_type, 1);
        jceOutputStream.write(this.is_bgd, 2);
    }

    /**
     * Each read passes the current field value as the fallback kept when the tag is absent and not
     * required; on a freshly built object a missing is_bgd therefore stays 0.
     */
    public final void readFrom(JceInputStream jceInputStream) {
        this.ip_principle = jceInputStream.read(this.ip_principle, 0, false);
        this.apn_type = jceInputStream.read(this.apn_type, 1, false);
        this.is_bgd = jceInputStream.read(this.is_bgd, 2, false);
    }

    public final void display(StringBuilder stringBuilder, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, level);
        jceDisplayer.display(this.ip_principle, "ip_principle");
        jceDisplayer.display(this.apn_type, "apn_type");
        jceDisplayer.display(this.is_bgd, "is_bgd");
    }

    /**
     * Passes true for the first two fields and false for the last, so a separator follows
     * ip_principle and apn_type but not is_bgd.
     */
    public final void displaySimple(StringBuilder stringBuilder, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, level);
        jceDisplayer.displaySimple(this.ip_principle, true);
        jceDisplayer.displaySimple(this.apn_type, true);
        jceDisplayer.displaySimple(this.is_bgd, false);
    }

    /**
     * Returns the name with its module prefix, while fullClassName returns the package-qualified
     * name.
     */
    public final String className() {
        return "LANRITIX.SdkConnMgrInfo";
    }

    public final String fullClassName() {
        return "com.tencent.wns.jce.LANRITIX.SdkConnMgrInfo";
    }
}
