/*
 * Builds the command 0x141 packet: a version short, the signature behind a 2-byte length, an
 * account-type short, then extra behind a 2-byte length. The shared writeHeader, setBody and
 * finish steps then frame it.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.util;

public class AccountPacket extends PacketBase {
    int version = 0x0001;
    
    public AccountPacket(){
        super();
        this.commandId = 0x141;
    }
    public byte[] buildPacket(byte[] signature, int accountType, byte[] extra){
        // Null inputs become empty arrays, so their length prefixes read 0 instead of failing.
        if (signature==null) signature = new byte[0];
        if (extra==null) extra = new byte[0];
        // Four 2-byte fields plus both payloads: a 3-byte signature with no extra gives
        // 2+2+3+2+2+0 = 11.
        int paraLen = 2+2+signature.length+2+2+extra.length;
        
        byte[] bs = new byte[paraLen];
        util.int16_to_buf(bs, 0, this.version);
        util.int16_to_buf(bs, 2, signature.length);
        System.arraycopy(signature, 0, bs, 2+2, signature.length);
        util.int16_to_buf(bs, 2+2+signature.length, accountType);
        util.int16_to_buf(bs, 2+2+signature.length+2, extra.length);
        System.arraycopy(extra, 0, bs, 2+2+signature.length+2+2, extra.length);

        this.writeHeader(this.commandId);
        this.setBody(bs, bs.length);
        this.finish();
        return this.getBytes();
    }
}
