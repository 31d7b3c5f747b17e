/*
 * Carries a list of WnsSpeedTestIpInfo entries at tag 0 of a Jce response. writeTo emits the list
 * only when it is non-null, and readFrom decodes it using a shared prototype list so the decoder
 * knows the element type. equals delegates to JceUtil.equals on the list, and the two display
 * methods render it for logging.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class WnsCmdGetTestSpeedIpListRsp extends JceStruct implements Cloneable {
    /**
     * Prototype list shared by every instance; it stays null until the first readFrom fills it.
     */
    static ArrayList<WnsSpeedTestIpInfo> cache_test_ip_info = null;
    public ArrayList<WnsSpeedTestIpInfo> test_ip_info = null;

    public WnsCmdGetTestSpeedIpListRsp() {
    }

    public WnsCmdGetTestSpeedIpListRsp(ArrayList<WnsSpeedTestIpInfo> test_ip_info) {
        this.test_ip_info = test_ip_info;
    }

    public final ArrayList<WnsSpeedTestIpInfo> getTest_ip_info() {
        return this.test_ip_info;
    }

    public final void setTest_ip_info(ArrayList<WnsSpeedTestIpInfo> test_ip_info) {
        this.test_ip_info = test_ip_info;
    }

    public final boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        WnsCmdGetTestSpeedIpListRsp wnsCmdGetTestSpeedIpListRsp = (WnsCmdGetTestSpeedIpListRsp)object;
        return JceUtil.equals(this.test_ip_info, wnsCmdGetTestSpeedIpListRsp.test_ip_info);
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
        // A null list omits tag 0 entirely, so the receiving side sees the field as absent.
        if (this.test_ip_info != null) {
            jceOutputStream.write(this.test_ip_info, 0);
        }
    }

    public final void readFrom(JceInputStream jceInputStream) {
        // The single default WnsSpeedTestIpInfo added here gives the generic read an element type
        // to follow when decoding tag 0 as a list; the element is used only as a template.
        if (cache_test_ip_info == null) {
            cache_test_ip_info = new ArrayList();
            WnsSpeedTestIpInfo wnsSpeedTestIpInfo = new WnsSpeedTestIpInfo();
            cache_test_ip_info.add(wnsSpeedTestIpInfo);
        }
        // The read is not required, so a stream lacking tag 0 is accepted.
        this.test_ip_info = (ArrayList)jceInputStream.read(cache_test_ip_info, 0, false);
    }

    public final void display(StringBuilder stringBuilder, int level) {
        new JceDisplayer(stringBuilder, level).display(this.test_ip_info, "test_ip_info");
    }

    public final void displaySimple(StringBuilder stringBuilder, int level) {
        // Passes false because the list is the only field, so no separator follows it.
        new JceDisplayer(stringBuilder, level).displaySimple(this.test_ip_info, false);
    }

    public final String className() {
        return "LANRITIX.WnsCmdGetTestSpeedIpListRsp";
    }

    public final String fullClassName() {
        return "com.tencent.wns.jce.LANRITIX.WnsCmdGetTestSpeedIpListRsp";
    }
}
