/*
 * Builds the command 0x177 packet: a constant 1 byte, uin in 4 bytes, then name's bytes behind a
 * 2-byte length; a null name is sent with length 0.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.util;

public class NamePacket extends PacketBase {
    int length = 0;
    public NamePacket() {
        this.commandId = 0x177;
    }

    public byte[] buildPacket(long uin, String name) {
        byte[] tmpBuffer = new byte[0];
        if (name != null) {
            // String.getBytes() uses the platform default charset, so the byte count can differ
            // from the character count.
            tmpBuffer = name.getBytes();
        }
        // 7 = 1 + 4 + 2 fixed bytes, so a 5-byte name gives a 12-byte body.
        this.length = tmpBuffer.length + 7;
        byte[] buffer = new byte[this.length];

        int offset = 0;
        util.int8_to_buf(buffer, 0, 1);
        offset += 1;
        util.int64_to_buf32(buffer, offset, uin);
        offset += 4;
        util.int16_to_buf(buffer, offset, tmpBuffer.length);
        offset += 2;
        System.arraycopy(tmpBuffer, 0, buffer, offset, tmpBuffer.length);

        this.writeHeader(this.commandId);
        this.setBody(buffer, buffer.length);
        this.finish();
        return this.getBytes();
    }
}
