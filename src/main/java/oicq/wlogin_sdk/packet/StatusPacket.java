/*
 * Reads the command 0x150 reply, laid out as a 4-byte int, a flag byte, a 2-byte length and that
 * many body bytes. parse requires the 7-byte head and then the whole body before it stores
 * bodyLength.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.util;

public class StatusPacket extends PacketBase {
    public int bodyLength = 0;

    public StatusPacket() {
        this.commandId = 0x150;
    }

    @Override
    public Boolean parse() {
        if (this.dataLength < 7) return false;

        int bodyLen = util.buf_to_int16(this.buffer, this.offset+5);
        if (this.dataLength <bodyLen + 7) return false;

        this.bodyLength = bodyLen;
        return true;
    }

    public int getHeaderInt() {
        return util.buf_to_int32(this.buffer, this.offset);
    }

    public byte getFlag() {
        return (byte)util.buf_to_int8(this.buffer, this.offset+4);
    }
}
