/*
 * Builds the command 0x2 packet: the sequence field (initialised to 0), then two byte arrays, each
 * behind a 2-byte length. Null arrays are sent as empty.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.util;

public class ProfilePacket extends PacketBase {
    int length = 0;
    int sequence = 0;
    public ProfilePacket(){
        super();
        this.commandId = 0x2;
    }
    
    public byte[] buildPacket(byte[] smsConfigureBytes, byte[] getConfigParam){
        if (smsConfigureBytes==null) smsConfigureBytes = new byte[0];
        if (getConfigParam==null) getConfigParam = new byte[0];
        
        // The fixed part is three 2-byte fields; 10- and 4-byte arrays give 6+10+4 = 20, and
        // setBody is given this same length.
        this.length = 2+2+smsConfigureBytes.length+2+getConfigParam.length;
        byte[] bs = new byte[this.length];
        
        util.int16_to_buf(bs, 0, this.sequence);
        util.int16_to_buf(bs, 2, smsConfigureBytes.length);
        System.arraycopy(smsConfigureBytes, 0, bs, 4, smsConfigureBytes.length);
        util.int16_to_buf(bs, 4+smsConfigureBytes.length, getConfigParam.length);
        System.arraycopy(getConfigParam, 0, bs, 4 + smsConfigureBytes.length + 2, getConfigParam.length);
        this.writeHeader(this.commandId);
        this.setBody(bs, this.length);
        this.finish();
        return this.getBytes();
    }
}
