/*
 * Builds the command 0x153 packet, whose body is value written as two bytes, framed by the shared
 * header, body and finish steps.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.util;

public class ShortPacket extends PacketBase {
    public ShortPacket() {
        this.commandId = 0x153;
    }

    public byte[] buildPacket(int value) {
        byte[] buffer = new byte[2];
        util.int16_to_buf(buffer, 0, value);
        this.writeHeader(this.commandId);
        this.setBody(buffer, buffer.length);
        this.finish();
        return this.getBytes();
    }
}
