/*
 * Builds the command 0x185 packet with a 2-byte body, a constant 1 followed by one byte taken from
 * value, framed by the shared header, body and finish steps.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.util;

public class FlagPacket extends PacketBase {
    public FlagPacket() {
        this.commandId = 0x185;
    }

    public byte[] buildPacket(int value) {
        byte[] buffer = new byte[2];
        util.int8_to_buf(buffer, 0, 1);
        util.int8_to_buf(buffer, 1, value);
        this.writeHeader(this.commandId);
        this.setBody(buffer, buffer.length);
        this.finish();
        return this.getBytes();
    }
}
