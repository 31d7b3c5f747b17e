/*
 * Builds a TLV packet in a growable byte buffer. The calls go in order: writeHeader sets the
 * command and a zero length, setBody copies the data behind the 4-byte header, finish writes the
 * data length into the header, and getBytes returns a copy of the first packetLength bytes.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.util;

/**
 * TLV 基类:2 字节命令号、2 字节数据长度,随后是数据
 */
public class PacketBase {
    static final int TLV_HEADER_SIZE = 4;

    public int commandId = 0;
    int capacity = 128;
    byte[] buffer = new byte[128];
    int packetLength = 0;
    int offset = TLV_HEADER_SIZE;
    int dataLength = 0;
    int length = 0;

    public PacketBase() {
    }

    public PacketBase(int id) {
        this.commandId = id;
    }

    public Boolean parse() {
        return true;
    }

    void writeHeader(int cmd) {
        util.int16_to_buf(this.buffer, 0, cmd);
        util.int16_to_buf(this.buffer, 2, 0);
        this.packetLength = TLV_HEADER_SIZE;
    }

    void setBody(byte[] body, int len) {
        // Example: a 200-byte body overflows the default 128 bytes (4 + 200 > 128), so the buffer
        // grows to 332; only the header is copied, because the body is overwritten next.
        if (TLV_HEADER_SIZE + len > this.capacity) {
            this.capacity = TLV_HEADER_SIZE + len + 128;
            byte[] newBuffer = new byte[this.capacity];
            System.arraycopy(this.buffer, 0, newBuffer, 0, TLV_HEADER_SIZE);
            this.buffer = newBuffer;
        }
        System.arraycopy(body, 0, this.buffer, TLV_HEADER_SIZE, len);
        this.dataLength = len;
        this.packetLength = TLV_HEADER_SIZE + len;
    }

    /**
     * 回填数据长度
     */
    void finish() {
        util.int16_to_buf(this.buffer, 2, this.dataLength);
    }

    public byte[] getBytes() {
        byte[] bytes = new byte[this.packetLength];
        System.arraycopy(this.buffer, 0, bytes, 0, this.packetLength);
        return bytes;
    }

    /**
     * 字段超过上限时截断到上限
     */
    int prefixedSize(byte[] data, int max) {
        // Example: a 300-byte field with max 255 counts as 255.
        return data.length > max ? max : data.length;
    }
}
