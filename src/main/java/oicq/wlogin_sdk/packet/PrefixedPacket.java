/*
 * A packet with a 2-byte header, one byte of command id and one of data length. Each write
 * replaces the data after the header rather than appending to it. writeInt and writeByte wrap
 * their value in a small array and pass it to writeBytes, and toBytes returns getBytes.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.util;

public class PrefixedPacket extends PacketBase {
    int headerSize = 2;
    
    public PrefixedPacket(int id){
        super(id);
        
    }
    // Header is one byte command id and one byte data length
    public void writeBytes(byte[] bs, int len) {
        byte[] newBuffer;
        // When header plus data won't fit, the buffer grows to that size plus 128 spare bytes, and
        // only the two header bytes are carried over.
        if (this.headerSize + len > this.capacity) {
            this.capacity = this.headerSize + len + 128;
            newBuffer = new byte[this.capacity];
            System.arraycopy(this.buffer, 0, newBuffer, 0, this.headerSize);
            this.buffer = newBuffer;
        }
        this.packetLength = this.headerSize + len;
        System.arraycopy(bs, 0, this.buffer, this.headerSize, len);
        this.dataLength = len;
        util.int8_to_buf(this.buffer, 0, this.commandId);
        // The data length is stored in one byte, so a writeInt call yields the header id, 4.
        util.int8_to_buf(this.buffer, 1, this.dataLength);
    }
    
    public byte[] toBytes(){
        return this.getBytes();
    }
    public void writeInt(int i){
        byte[] bs = new byte[4];
        util.int32_to_buf(bs, 0, i);
        this.writeBytes(bs, 4);
    }
    public void writeByte(byte b){
        byte[] single = {b};
        this.writeBytes(single, 1);
    }
}
