/*
 * Builds the command 0x128 device packet: a zero short, three one-byte fields, a 4-byte company id
 * and three length-prefixed byte fields. The sizes are summed first so the body array is exact.
 * Each field is then written at a running offset that must advance in the same order.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.util;

public class DevicePacket extends PacketBase {
    /**
     * Body length of the most recent build, kept on the instance.
     */
    int paraLen = 0;
    
    public DevicePacket(){
        super();
        this.commandId = 0x128;
    }
    public byte[] buildPacket(int p, int osType, int dpi, int companyId, byte[] androidId, byte[] guid, byte[] model){
        if (androidId==null) androidId = new byte[0];
        if (guid==null) guid = new byte[0];
        if (model==null) model = new byte[0];
        
        // Each returned length is used both as the 2-byte prefix and as the copy count, so prefix
        // and payload stay in step; the limit is 0x20 for androidId and 0x10 for the others.
        int len1 = this.prefixedSize(androidId, 0x20);
        int len2 = this.prefixedSize(guid, 0x10);
        int len3 = this.prefixedSize(model, 0x10);
        
        // Fixed part is 2+1+1+1+4 = 9 bytes plus androidId's 2-byte prefix, so 11; if the three
        // lengths come back as 16, 16 and 8, paraLen = 11+16+2+16+2+8 = 55.
        int size1 = 2+1+1+1+4 + 2;
        int size2 = size1 + len1;
        int size3 = size2 + 2;
        int size4 = size3 + len2;
        int size5 = size4 + 2;
        this.paraLen = size5 + len3;
        
        byte[] bs = new byte[this.paraLen];
        
        int off = 0;
        util.int16_to_buf(bs, off, 0);
        off += 2;
        util.int8_to_buf(bs, off, p);
        off += 1;
        util.int8_to_buf(bs, off, osType);
        off += 1;
        util.int8_to_buf(bs, off, dpi);
        off += 1;
        util.int32_to_buf(bs, off, companyId);
        off += 4;
        util.int16_to_buf(bs, off, len1);
        off += 2;
        System.arraycopy(androidId, 0, bs, off, len1);
        off += len1;
        util.int16_to_buf(bs, off, len2);
        off += 2;
        System.arraycopy(guid, 0, bs, off, len2);
        off += len2;
        util.int16_to_buf(bs, off, len3);
        off += 2;
        System.arraycopy(model, 0, bs, off, len3);
    
        this.writeHeader(this.commandId);
        this.setBody(bs, this.paraLen);
        this.finish();
        return this.getBytes();
    }
}
