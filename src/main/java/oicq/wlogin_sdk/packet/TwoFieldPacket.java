/*
 * Parses the command 0x199 reply as two length-prefixed byte fields. Each length is read and
 * checked against dataLength before its bytes are copied, so a short reply returns false. If
 * parsing stops after the first field, first is already set and second keeps its earlier value.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.util;

public class TwoFieldPacket extends PacketBase {
    byte[] first = new byte[0];
    byte[] second = new byte[0];

    public TwoFieldPacket() {
        this.commandId = 0x199;
    }

    @Override
    public Boolean parse() {
        if (this.dataLength < 2) return false;
        int firstLen = util.buf_to_int16(this.buffer, this.offset);
        // Example: with dataLength 10 and firstLen 3, this check needs 5 bytes, and the second
        // length read at data offset 5 can be at most 3.
        if (this.dataLength < 2 + firstLen) return false;
        this.first = new byte[firstLen];
        System.arraycopy(this.buffer, this.offset + 2, this.first, 0, firstLen);
        if (this.dataLength < 2 + firstLen + 2) return false;
        int secondLen = util.buf_to_int16(this.buffer, this.offset + 2 + firstLen);
        if (this.dataLength < 2 + firstLen + 2 + secondLen) return false;
        this.second = new byte[secondLen];
        System.arraycopy(this.buffer, this.offset + 2 + firstLen + 2, this.second, 0, secondLen);
        return true;
    }

    public byte[] getFirst() {
        return this.first;
    }

    public byte[] getSecond() {
        return this.second;
    }
}
