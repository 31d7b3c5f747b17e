/*
 * Builds the command 0x148 packet: a length-prefixed first field, three long values of 4 bytes
 * each, then two more length-prefixed fields. All three byte fields are limited to 32 through
 * prefixedSize, and null fields become empty.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.util;

public class ServerInfoPacket extends PacketBase {
    public ServerInfoPacket() {
        this.commandId = 0x148;
    }

    public byte[] buildPacket(byte[] firstParam, long secondParam, long thirdParam, long fourthParam, byte[] fifthParam, byte[] sixthParam) {
        if (firstParam == null) firstParam = new byte[0];
        if (fifthParam == null) fifthParam = new byte[0];
        if (sixthParam == null) sixthParam = new byte[0];

        int len1 = this.prefixedSize(firstParam, 32);
        int len2 = this.prefixedSize(fifthParam, 32);
        int len3 = this.prefixedSize(sixthParam, 32);
        // The fixed part is three 2-byte prefixes and three 4-byte values, 18 bytes in all; if the
        // three lengths are 16, 0 and 8, paraLen = 18+24 = 42.
        int paraLen = 2 + len1 + 4 + 4 + 4 + 2 + len2 + 2 + len3;

        byte[] buffer = new byte[paraLen];

        int offset = 0;
        util.int16_to_buf(buffer, offset, len1);
        offset += 2;
        System.arraycopy(firstParam, 0, buffer, offset, len1);
        offset += len1;
        // Each long here takes 4 bytes, matching the 4+4+4 in paraLen, so the offset advances by 4
        // each time.
        util.int64_to_buf32(buffer, offset, secondParam);
        offset += 4;
        util.int64_to_buf32(buffer, offset, thirdParam);
        offset += 4;
        util.int64_to_buf32(buffer, offset, fourthParam);
        offset += 4;
        util.int16_to_buf(buffer, offset, len2);
        offset += 2;
        System.arraycopy(fifthParam, 0, buffer, offset, len2);
        offset += len2;
        util.int16_to_buf(buffer, offset, len3);
        offset += 2;
        System.arraycopy(sixthParam, 0, buffer, offset, len3);

        this.writeHeader(this.commandId);
        this.setBody(buffer, buffer.length);
        this.finish();
        return this.getBytes();
    }
}
