/*
 * Round-trips JCE structures through WupTool. A QmfUpstream with a 300-byte body, compression
 * control and an extra UniAttribute must decode with the same seq, command, body, compFlag and
 * lenBeforeComp. A QmfDownstream must decode to its reply bytes, and a copy missing its last 4
 * bytes must decode to null.
 */
package com.tencent.wns.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.qq.jce.wup.UniAttribute;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfClientIpInfo;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfTokenInfo;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfUpstream;
import com.tencent.wns.jce.QMF_PROTOCAL.RetryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import QMF_PROTOCAL.QmfBusiControl;

@RunWith(RobolectricTestRunner.class)
public class WupToolTest {
    private static final String CMD = "huayang.commproxy.noauth.0x4023_0x1";

    @Test
    public void upstreamRoundTripsCommandSeqBodyAndExtra() {
        byte[] body = new byte[300];
        Arrays.fill(body, (byte) 7);
        // Compression control with lenBeforeComp 300, placed both in the busiControl field and
        // inside Extra under busiCompCtl.
        QmfBusiControl ctl = new QmfBusiControl(1, body.length, 1, false);
        UniAttribute attr = new UniAttribute();
        attr.setEncodeName("UTF-8");
        attr.put("busiCompCtl", ctl);
        // Seq 70000 is above 65535, so the check below shows it is not cut down to 16 bits.
        QmfUpstream up = new QmfUpstream(70000, 1000349, 10001L, "", CMD, "dev", new QmfTokenInfo(64, new byte[]{1}),
                new QmfClientIpInfo((byte) 0, (short) 0, 0, null), body, attr.encode(), 0, 5L,
                new RetryInfo((short) 0, (short) 0, 0L), ctl, "ci", "");

        QmfUpstream back = WupTool.decode(QmfUpstream.class, WupTool.encode(up));

        assertEquals(70000, back.Seq);
        assertEquals(CMD, back.ServiceCmd);
        assertArrayEquals(body, back.BusiBuff);
        assertEquals(1, back.busiControl.compFlag);
        // Extra comes back as raw bytes; decoding them with the same UTF-8 encoding name restores
        // the attribute.
        UniAttribute extra = new UniAttribute();
        extra.setEncodeName("UTF-8");
        extra.decode(back.Extra);
        assertEquals(body.length, ((QmfBusiControl) extra.get("busiCompCtl", true, null)).lenBeforeComp);
    }

    @Test
    public void downstreamGivesReplyBytesAndMalformedGivesNull() {
        QmfDownstream down = new QmfDownstream(9, 10001L, 0, "", 0, CMD, "reply".getBytes(), null, "");
        byte[] wire = WupTool.encode(down);

        assertEquals("reply", new String(WupTool.decode(QmfDownstream.class, wire).BusiBuff));
        // Dropping the last 4 bytes leaves a truncated encoding, and decode must return null for
        // it rather than throw.
        assertNull(WupTool.decode(QmfDownstream.class, Arrays.copyOf(wire, wire.length - 4)));
    }
}
