/*
 * Checks the byte layout of three wlogin packets: an int packet of command, length and value; a
 * device packet whose 200-byte field is cut to 32; and a header packet that parses after being
 * built.
 */
package oicq.wlogin_sdk.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TlvPacketTest {
    @Test
    public void intPacketIsCommandLengthAndValue() {
        byte[] bytes = new IntPacket().buildPacket(0x01020304);
        // The command 0x0154 takes two bytes, then the length 4 in two bytes, then the int
        // big-endian.
        assertArrayEquals(new byte[]{0x01, 0x54, 0, 4, 1, 2, 3, 4}, bytes);
    }

    @Test
    public void longFieldsAreCutToTheirLimitAndBodyOutgrowsTheBuffer() {
        byte[] androidId = new byte[200];
        DevicePacket packet = new DevicePacket();
        // The 200-byte androidId goes past its limit, and the null field adds only its 2-byte
        // length.
        byte[] bytes = packet.buildPacket(1, 2, 3, 4, androidId, null, new byte[5]);
        // 11 fixed bytes + 32 (cut from 200) + 2 + 0 + 2 + 5
        int body = 11 + 32 + 2 + 2 + 5;
        assertEquals(4 + body, bytes.length);
        assertEquals(0x01, bytes[0]);
        assertEquals(0x28, bytes[1]);
        // The body length is big-endian in bytes 2 and 3; & 0xff keeps each byte unsigned.
        assertEquals(body, (bytes[2] & 0xff) << 8 | (bytes[3] & 0xff));
        // The last of the 11 fixed body bytes holds the cut length, 32 rather than 200.
        assertEquals(32, bytes[4 + 10]);
    }

    @Test
    public void builtHeaderParses() {
        HeaderPacket header = new HeaderPacket();
        header.buildPacket(7, new byte[]{9, 9});
        assertTrue(header.parse());
    }
}
