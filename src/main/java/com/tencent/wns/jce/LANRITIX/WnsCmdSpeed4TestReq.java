/*
 * Wraps two lists that are sent together: WnsIpInfo entries under tag 0 and WnsReportTestIpInfo
 * reports under tag 1, each encoded as a JCE list. When decoding, readFrom passes the input stream
 * a one-element sample list for each tag, so the decoder knows which struct type to build for each
 * element. Each element then runs its own readFrom. display, displaySimple, equals and clone cover
 * both lists.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class WnsCmdSpeed4TestReq extends JceStruct implements Cloneable {
    /**
     * Sample lists, each holding one default element. They are built lazily on the first readFrom
     * and shared by all instances.
     */
    static ArrayList<WnsIpInfo> cache_speed4test = null;
    static ArrayList<WnsReportTestIpInfo> cache_test_ip_info = null;
    public ArrayList<WnsIpInfo> speed4test = null;
    public ArrayList<WnsReportTestIpInfo> test_ip_info = null;

    public WnsCmdSpeed4TestReq() {
    }

    public WnsCmdSpeed4TestReq(ArrayList<WnsIpInfo> speed4test, ArrayList<WnsReportTestIpInfo> testIpInfo) {
        this.speed4test = speed4test;
        this.test_ip_info = testIpInfo;
    }

    public final ArrayList<WnsIpInfo> getSpeed4test() {
        return this.speed4test;
    }

    public final ArrayList<WnsReportTestIpInfo> getTest_ip_info() {
        return this.test_ip_info;
    }

    public final void setSpeed4test(ArrayList<WnsIpInfo> speed4test) {
        this.speed4test = speed4test;
    }

    public final void setTest_ip_info(ArrayList<WnsReportTestIpInfo> testIpInfo) {
        this.test_ip_info = testIpInfo;
    }

    public final String className() {
        return "LANRITIX.WnsCmdSpeed4TestReq";
    }

    @Override
    public final void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.speed4test, "speed4test");
        jceDisplayer.display(this.test_ip_info, "test_ip_info");
    }

    @Override
    public final void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.displaySimple(this.speed4test, true);
        // The separator flag is false only for the last list, so nothing trails after
        // test_ip_info.
        jceDisplayer.displaySimple(this.test_ip_info, false);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        WnsCmdSpeed4TestReq wnsCmdSpeed4TestReq = (WnsCmdSpeed4TestReq) obj;
        return JceUtil.equals(this.speed4test, wnsCmdSpeed4TestReq.speed4test) && JceUtil.equals(this.test_ip_info, wnsCmdSpeed4TestReq.test_ip_info);
    }

    public final String fullClassName() {
        return "com.tencent.wns.jce.LANRITIX.WnsCmdSpeed4TestReq";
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
        if (cache_speed4test == null) {
            // The added element is a type sample only and is not part of the decoded list.
            cache_speed4test = new ArrayList<>();
            cache_speed4test.add(new WnsIpInfo());
        }
        // The raw ArrayList cast is unchecked. The element type comes from the sample list's
        // element, not from the generic declaration.
        this.speed4test = (ArrayList) jceInputStream.read(cache_speed4test, 0, false);
        if (cache_test_ip_info == null) {
            cache_test_ip_info = new ArrayList<>();
            cache_test_ip_info.add(new WnsReportTestIpInfo());
        }
        this.test_ip_info = (ArrayList) jceInputStream.read(cache_test_ip_info, 1, false);
    }

    @Override
    public final void writeTo(JceOutputStream jceOutputStream) {
        // A null list leaves its tag out entirely, while an empty list is still written under its
        // tag with no elements.
        if (this.speed4test != null) {
            jceOutputStream.write(this.speed4test, 0);
        }
        if (this.test_ip_info != null) {
            jceOutputStream.write(this.test_ip_info, 1);
        }
    }
}
