/*
 * Builds the command 0x124 packet from five length-prefixed byte fields, with a 2-byte keyId
 * placed between the second and third. The total is summed first; then size2 is reset and reused
 * as the write offset, so the writes must follow the same field order as the sizing.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.util;

public class KeyExchangePacket extends PacketBase {
    int paraLen = 0;
    
    public KeyExchangePacket(){
        super();
        this.commandId = 0x124;
    }
    public byte[] buildPacket(byte[] publicKey, byte[] p, int keyId, byte[] param1, byte[] param2, byte[] param3){
        if (publicKey==null ) publicKey = new byte[0];
        if (p==null) p = new byte[0];
        if (param1==null) param1 = new byte[0];
        if (param2 == null) param2 = new byte[0];
        if (param3==null) param3 = new byte[0];

        // The limit is 16 for every field except param2, which allows 32. Each returned length
        // serves as both the prefix value and the copy count.
        int len1 = this.prefixedSize(publicKey, 16);
        int len2 = this.prefixedSize(p, 16);
        int len3 = this.prefixedSize(param1, 16);
        int len4 = this.prefixedSize(param2, 32);
        int len5 =  this.prefixedSize(param3, 16);
        
        // The running totals add six 2-byte slots (five prefixes plus keyId) to the five lengths;
        // if every prefixedSize result is 0, paraLen = 12.
        int size2 = len1 + 2;
        int size3 = size2 + 2 + len2;
        int size4 = size3 + 2;
        int size5 = size4 + 2 +len3;
        int size6 = size5 + 2;
        int size7 = size6 + len4;
        int size8 = size7 + 2;
        this.paraLen = size8 + len5;
        byte[] b = new byte[this.paraLen];

        // From here size2 is only a write offset; the size3 to size8 totals are not read again.
        size2 = 0;
        util.int16_to_buf(b, size2, len1);
        size2 += 2;
        System.arraycopy(publicKey, 0, b, size2, len1);
        size2 += len1;
        util.int16_to_buf(b, size2, len2);
        size2 += 2;
        System.arraycopy(p, 0, b, size2, len2);
        size2 += len2;
        util.int16_to_buf(b, size2, keyId);
        size2 += 2;
        util.int16_to_buf(b, size2, len3);
        size2 += 2;
        System.arraycopy(param1, 0, b, size2, len3);
        size2 += len3;
        util.int16_to_buf(b, size2, len4);
        size2 += 2;
        System.arraycopy(param2, 0, b, size2, len4);
        size2 += len4;
        util.int16_to_buf(b, size2, len5);
        size2 += 2;
        System.arraycopy(param3, 0, b, size2, len5);

        this.writeHeader(this.commandId);
        this.setBody(b, this.paraLen);
        this.finish();
        return this.getBytes();
    }
}
