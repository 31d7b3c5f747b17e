/*
 * Records one tested endpoint. It holds a result code, a target ip, domain and port, a nested
 * latency struct, and client-side values: signal text, apn, location text and client ip.
 * Everything is encoded with JCE under tags 0 to 8, and the class is the element type of the
 * test_ip_info list in WnsCmdSpeed4TestReq. Unlike the other structs here, readFrom marks tags 0,
 * 4 and 6 as required, so input missing any of them fails to decode instead of falling back to
 * defaults. writeTo writes all three every time.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsReportTestIpInfo extends JceStruct implements Cloneable {
    /**
     * Shared type sample for the nested struct at tag 4. It is created on the first readFrom and
     * only tells the decoder which struct type to build.
     */
    static WnsSpeedLatencyInfo cache_latencyInfo = null;
    public short retCmd = 0;
    public int ip = 0;
    public String domain = "";
    /**
     * Like the port in WnsIpInfo, this is a Java short, so ports above 32767 are held as negative
     * values. For example, 40000 is held as -25536.
     */
    public short port = 0;
    /**
     * Starts null, and the no-argument constructor leaves it null. writeTo passes it to tag 4
     * without the null check that the string fields get.
     */
    public WnsSpeedLatencyInfo latencyInfo = null;
    public String signal = "";
    public byte apn = 0;
    public String lbs = "";
    public int clientip = 0;

    public WnsReportTestIpInfo() {
    }

    public WnsReportTestIpInfo(short retCmd, int ip, String domain, short port, WnsSpeedLatencyInfo latencyInfo, String signal, byte apn, String lbs, int clientip) {
        this.retCmd = retCmd;
        this.ip = ip;
        this.domain = domain;
        this.port = port;
        this.latencyInfo = latencyInfo;
        this.signal = signal;
        this.apn = apn;
        this.lbs = lbs;
        this.clientip = clientip;
    }

    public final byte getApn() {
        return this.apn;
    }

    public final int getClientip() {
        return this.clientip;
    }

    public final String getDomain() {
        return this.domain;
    }

    public final int getIp() {
        return this.ip;
    }

    public final WnsSpeedLatencyInfo getLatencyInfo() {
        return this.latencyInfo;
    }

    public final String getLbs() {
        return this.lbs;
    }

    public final short getPort() {
        return this.port;
    }

    public final short getRetCmd() {
        return this.retCmd;
    }

    public final String getSignal() {
        return this.signal;
    }

    public final void setApn(byte apn) {
        this.apn = apn;
    }

    public final void setClientip(int clientip) {
        this.clientip = clientip;
    }

    public final void setDomain(String domain) {
        this.domain = domain;
    }

    public final void setIp(int ip) {
        this.ip = ip;
    }

    public final void setLatencyInfo(WnsSpeedLatencyInfo latencyInfo) {
        this.latencyInfo = latencyInfo;
    }

    public final void setLbs(String lbs) {
        this.lbs = lbs;
    }

    public final void setPort(short port) {
        this.port = port;
    }

    public final void setRetCmd(short retCmd) {
        this.retCmd = retCmd;
    }

    public final void setSignal(String signal) {
        this.signal = signal;
    }

    public final String className() {
        return " WnsReportTestIpInfo";
    }

    @Override
    public final void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.retCmd, "retCmd");
        jceDisplayer.display(this.ip, "ip");
        jceDisplayer.display(this.domain, "domain");
        jceDisplayer.display(this.port, "port");
        jceDisplayer.display(this.latencyInfo, "latencyInfo");
        jceDisplayer.display(this.signal, "signal");
        jceDisplayer.display(this.apn, "apn");
        jceDisplayer.display(this.lbs, "lbs");
        jceDisplayer.display(this.clientip, "clientip");
    }

    @Override
    public final void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.displaySimple(this.retCmd, true);
        jceDisplayer.displaySimple(this.ip, true);
        jceDisplayer.displaySimple(this.domain, true);
        jceDisplayer.displaySimple(this.port, true);
        jceDisplayer.displaySimple(this.latencyInfo, true);
        jceDisplayer.displaySimple(this.signal, true);
        jceDisplayer.displaySimple(this.apn, true);
        jceDisplayer.displaySimple(this.lbs, true);
        // The separator flag is false only for clientip, the last of the nine fields.
        jceDisplayer.displaySimple(this.clientip, false);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        WnsReportTestIpInfo wnsReportTestIpInfo = (WnsReportTestIpInfo) obj;
        // All nine fields take part, including the nested latencyInfo, and every comparison goes
        // through JceUtil.
        return JceUtil.equals(this.retCmd, wnsReportTestIpInfo.retCmd) && JceUtil.equals(this.ip, wnsReportTestIpInfo.ip) && JceUtil.equals(this.domain, wnsReportTestIpInfo.domain) && JceUtil.equals(this.port, wnsReportTestIpInfo.port) && JceUtil.equals(this.latencyInfo, wnsReportTestIpInfo.latencyInfo) && JceUtil.equals(this.signal, wnsReportTestIpInfo.signal) && JceUtil.equals(this.apn, wnsReportTestIpInfo.apn) && JceUtil.equals(this.lbs, wnsReportTestIpInfo.lbs) && JceUtil.equals(this.clientip, wnsReportTestIpInfo.clientip);
    }

    public final String fullClassName() {
        return "com.tencent.wns.jce.LANRITIX.WnsReportTestIpInfo";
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
        // Required read. A stream without tag 0 makes the decode fail rather than leaving retCmd
        // at 0.
        this.retCmd = jceInputStream.read(this.retCmd, 0, true);
        this.ip = jceInputStream.read(this.ip, 1, false);
        this.domain = jceInputStream.readString(2, false);
        this.port = jceInputStream.read(this.port, 3, false);
        if (cache_latencyInfo == null) {
            cache_latencyInfo = new WnsSpeedLatencyInfo();
        }
        // The nested struct at tag 4 is required, and so is apn at tag 6 below. A report missing
        // either one is rejected, while the remaining six tags may be absent.
        this.latencyInfo = (WnsSpeedLatencyInfo) jceInputStream.read(cache_latencyInfo, 4, true);
        this.signal = jceInputStream.readString(5, false);
        this.apn = jceInputStream.read(this.apn, 6, true);
        this.lbs = jceInputStream.readString(7, false);
        this.clientip = jceInputStream.read(this.clientip, 8, false);
    }

    @Override
    public final void writeTo(JceOutputStream jceOutputStream) {
        // Primitives and the nested struct are written without checks, so tags 0, 1, 3, 4, 6 and 8
        // always appear. The strings at tags 2, 5 and 7 are dropped when they are null.
        jceOutputStream.write(this.retCmd, 0);
        jceOutputStream.write(this.ip, 1);
        if (this.domain != null) {
            jceOutputStream.write(this.domain, 2);
        }
        jceOutputStream.write(this.port, 3);
        jceOutputStream.write(this.latencyInfo, 4);
        if (this.signal != null) {
            jceOutputStream.write(this.signal, 5);
        }
        jceOutputStream.write(this.apn, 6);
        if (this.lbs != null) {
            jceOutputStream.write(this.lbs, 7);
        }
        jceOutputStream.write(this.clientip, 8);
    }
}
