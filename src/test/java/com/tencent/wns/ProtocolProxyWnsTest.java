/*
 * Encodes a GetTabRcmdReq, wraps its bytes as busi_buf in a ProtocolProxyWns.ForwardReq, and
 * compares both encodings with hand-written protobuf wire bytes. The body is compared on its own
 * first, so a failure in the later comparison points to the envelope fields rather than the body.
 */
package com.tencent.wns;

import static org.junit.Assert.assertArrayEquals;

import com.tencent.homepage.homepage;
import com.tencent.mobileqq.pb.ByteStringMicro;

import org.junit.Test;

/** A homepage tab request wrapped in the WNS forward envelope, checked byte by byte against the wire format. */
public class ProtocolProxyWnsTest {

    @Test
    public void tabRequestInForwardEnvelopeEncodesToWireBytes() {
        // The fields are set in a different order from the one they take on the wire: the encoder
        // writes them by field number, so tab_id (tag 8, field 1) comes out first.
        homepage.GetTabRcmdReq req = new homepage.GetTabRcmdReq();
        req.uint64_last_update.set(300L);
        req.uint32_tab_id.set(3);
        req.uint32_start.set(20);
        req.uint32_num.set(20);
        byte[] body = req.toByteArray();
        // tag 8 = 3, tag 16 = 20, tag 24 = 20, tag 32 = 300 (varint AC 02)
        byte[] bodyWire = bytes(0x08, 3, 0x10, 20, 0x18, 20, 0x20, 0xAC, 0x02);
        assertArrayEquals(bodyWire, body);

        ProtocolProxyWns.ForwardReq forwardReq = new ProtocolProxyWns.ForwardReq();
        forwardReq.tinyid.set(7L);
        forwardReq.uid.set(10001L);
        forwardReq.platform.set(1);
        forwardReq.a2.set("ab");
        forwardReq.version.set("1.0");
        forwardReq.version_code.set(106);
        forwardReq.busi_buf.set(ByteStringMicro.copyFrom(body));

        // The uid 10001 is the varint 0x91 0x4E, that is 17 | 0x80 and then 78, since 78*128 + 17
        // = 10001. The closing 0x3A, 9 opens busi_buf (field 7, length-delimited) with the 9 body
        // bytes, so the expected envelope is head followed by bodyWire.
        byte[] head = bytes(0x08, 7, 0x10, 0x91, 0x4E, 0x18, 1, 0x22, 2, 'a', 'b',
                0x2A, 3, '1', '.', '0', 0x30, 106, 0x3A, 9);
        byte[] expected = new byte[head.length + bodyWire.length];
        System.arraycopy(head, 0, expected, 0, head.length);
        System.arraycopy(bodyWire, 0, expected, head.length, bodyWire.length);
        assertArrayEquals(expected, forwardReq.toByteArray());
    }

    /**
     * Narrows each int to a byte so that wire values above 127 can be written as unsigned; 0xAC
     * becomes -84.
     */
    static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }
}
