/*
 * Handles command 0x184. buildPacket sends a 16-byte digest derived from text and value. parse
 * copies the first 16 received bytes into md5 when at least that many arrived, and otherwise
 * leaves md5 empty.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.MD5;
import oicq.wlogin_sdk.tools.util;

public class Md5Packet extends PacketBase {
    byte[] md5 = new byte[0];
    
    public Md5Packet(){
        super();
        this.commandId = 0x184;
    }
    
    @Override
    public Boolean parse(){
        if(this.dataLength< 0x10) return false;
        this.md5 = new byte[0x10];
        System.arraycopy(this.buffer, this.offset, this.md5, 0, 0x10);
        return true;
    }
    // Body is MD5(MD5(text) followed by value as 8 bytes)
    public byte[] buildPacket(long value, String text){
        byte[] digest = MD5.toMD5Byte(text);
        // The text digest is 16 bytes, so with the 8 bytes of value the array is 24 bytes, which
        // is hashed again into the 16-byte body.
        byte[] combined = new byte[8 + digest.length];
        System.arraycopy(digest, 0, combined, 0, digest.length);
        util.int64_to_buf(combined, digest.length, value);
        combined = MD5.toMD5Byte(combined);
        this.writeHeader(this.commandId);
        this.setBody(combined, combined.length);
        this.finish();
        return this.getBytes();
    }
}
