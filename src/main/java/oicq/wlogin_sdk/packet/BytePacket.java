/*
 * Builds the command 0x166 packet, whose body is one byte taken from value, framed by the shared
 * header, body and finish steps.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.util;

public class BytePacket extends PacketBase {
    public BytePacket() {
        this.commandId = 0x166;
    }

    public byte[] buildPacket(int value) {
        byte[] buffer = new byte[1];
        util.int8_to_buf(buffer, 0, value);
        this.writeHeader(this.commandId);
        this.setBody(buffer, buffer.length);
        this.finish();
        return this.getBytes();
    }
}
