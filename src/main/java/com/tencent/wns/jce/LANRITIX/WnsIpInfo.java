/*
 * Describes one address entry: an int ip, a short port, a byte apn and a free-text remark. It is
 * encoded with JCE under tags 0 to 3 and also has text display and field-by-field equality. It is
 * the element type of the speed4test list in WnsCmdSpeed4TestReq. Its readFrom and writeTo
 * therefore run once for each list element whenever that list is encoded or decoded.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsIpInfo extends JceStruct implements Cloneable {
    public int ip = 0;
    /**
     * Stored as a Java short, so any value above 32767 must be narrowed before it is stored. For
     * example, 40000 narrowed becomes -25536, and masking with 0xFFFF turns it back into 40000.
     */
    public short port = 0;
    public byte apn = 0;
    public String remark = "";

    public WnsIpInfo() {
    }

    public WnsIpInfo(int ip, short port, byte apn, String remark) {
        this.ip = ip;
        this.port = port;
        this.apn = apn;
        this.remark = remark;
    }

    public final byte getApn() {
        return this.apn;
    }

    public final int getIp() {
        return this.ip;
    }

    public final short getPort() {
        return this.port;
    }

    public final String getRemark() {
        return this.remark;
    }

    public final void setApn(byte apn) {
        this.apn = apn;
    }

    public final void setIp(int ip) {
        this.ip = ip;
    }

    public final void setPort(short port) {
        this.port = port;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final String className() {
        return "LANRITIX.WnsIpInfo";
    }

    @Override
    public final void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.ip, "ip");
        jceDisplayer.display(this.port, "port");
        jceDisplayer.display(this.apn, "apn");
        jceDisplayer.display(this.remark, "remark");
    }

    @Override
    public final void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.displaySimple(this.ip, true);
        jceDisplayer.displaySimple(this.port, true);
        jceDisplayer.displaySimple(this.apn, true);
        // The separator flag is false only for remark, the last field.
        jceDisplayer.displaySimple(this.remark, false);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        WnsIpInfo wnsIpInfo = (WnsIpInfo) obj;
        // ip, port and apn are compared by value and remark as a string. All four must match.
        return JceUtil.equals(this.ip, wnsIpInfo.ip) && JceUtil.equals(this.port, wnsIpInfo.port) && JceUtil.equals(this.apn, wnsIpInfo.apn) && JceUtil.equals(this.remark, wnsIpInfo.remark);
    }

    public final String fullClassName() {
        return "com.tencent.wns.jce.LANRITIX.WnsIpInfo";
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
        // Every tag is read as optional, so an element that lacks any of them still decodes inside
        // a list.
        this.ip = jceInputStream.read(this.ip, 0, false);
        this.port = jceInputStream.read(this.port, 1, false);
        this.apn = jceInputStream.read(this.apn, 2, false);
        this.remark = jceInputStream.readString(3, false);
    }

    @Override
    public final void writeTo(JceOutputStream jceOutputStream) {
        // ip, port and apn are written every time, even when they are 0. Only remark is left out,
        // and only when it is null.
        jceOutputStream.write(this.ip, 0);
        jceOutputStream.write(this.port, 1);
        jceOutputStream.write(this.apn, 2);
        if (this.remark != null) {
            jceOutputStream.write(this.remark, 3);
        }
    }
}
