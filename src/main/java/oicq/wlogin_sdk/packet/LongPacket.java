/*
 * Handles command 0x183, whose body is one 8-byte value. buildPacket writes uin into 8 bytes.
 * parse checks that at least 8 bytes arrived, then reads them at offset into value, which getValue
 * returns.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.util;

public class LongPacket extends PacketBase {
    long value = 0x0000000000000000;
    public LongPacket(){
        super();
        
        this.commandId = 0x183;
    }
    @Override
    public Boolean parse(){
        if (this.dataLength< 0x8) return false;
        this.value = util.buf_to_int64(this.buffer, this.offset);
        return true;
    }
    public long getValue(){
        return this.value;
    }
    public byte[] buildPacket(long uin){
        byte[] bs = new byte[0x8];
        util.int64_to_buf(bs, 0, uin);
        this.writeHeader(this.commandId);
        this.setBody(bs, 0x8);
        this.finish();
        return this.getBytes();
    }
}
