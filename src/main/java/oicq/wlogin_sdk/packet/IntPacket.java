/*
 * Builds the command 0x154 packet, whose body is value written as four bytes, framed by the shared
 * header, body and finish steps.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.util;

public class IntPacket extends PacketBase {
    public IntPacket() {
        this.commandId = 0x154;
    }

    public byte[] buildPacket(int value) {
        byte[] buffer = new byte[4];
        util.int32_to_buf(buffer, 0, value);
        this.writeHeader(this.commandId);
        this.setBody(buffer, buffer.length);
        this.finish();
        return this.getBytes();
    }
}
