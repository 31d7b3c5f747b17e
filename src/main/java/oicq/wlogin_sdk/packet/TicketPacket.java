/*
 * Builds the command 0x147 packet: uin in 4 bytes, then ticket and extra, each behind a 2-byte
 * length and limited to 0x20 through prefixedSize. Null fields become empty.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.util;

public class TicketPacket extends PacketBase{
    public TicketPacket(){
        super();
        this.commandId = 0x147;
    }
    public byte[] buildPacket(long uin, byte[] ticket, byte[] extra){
        if (ticket==null) ticket = new byte[0];
        if (extra==null) extra = new byte[0];
        int len1 = this.prefixedSize(ticket, 0x20);
        int len2 = this.prefixedSize(extra, 0x20);
        // Fixed part is 8 bytes, 4 for uin and two 2-byte prefixes; if the lengths are 32 and 0,
        // the body is 40 bytes.
        int paraLen = 4+2+len1+2+len2;
        byte[] bs = new byte[paraLen];
        
        int size2 = 0;
        util.int64_to_buf32(bs, 0, uin);
        size2 += 4;
        util.int16_to_buf(bs, size2, len1);
        size2 += 2;
        System.arraycopy(ticket, 0, bs, size2, len1);
        size2 += len1;
        util.int16_to_buf(bs, size2, len2);
        size2 += 2;
        System.arraycopy(extra, 0, bs, size2, len2);
    
        this.writeHeader(this.commandId);
        this.setBody(bs, bs.length);
        this.finish();
        return this.getBytes();
    }
}
