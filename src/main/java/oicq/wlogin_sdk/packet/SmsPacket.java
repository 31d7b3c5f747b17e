/*
 * Builds the command 0x127 packet: the flag short, then smsInput and deviceName, each behind a
 * 2-byte length. There is no null check or size limit here, so both arrays must be non-null.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.util;

public class SmsPacket extends PacketBase {
    int paraLen = 0;
    int flag = 0;
    public SmsPacket(){
        super();
        this.commandId = 0x127;
    }
    public byte[] buildPacket(byte[] smsInput, byte[] deviceName){
        // The 4 covers the flag and the first length prefix, and the 2 is the second prefix; 6-
        // and 3-byte inputs give 15.
        this.paraLen = 4 + smsInput.length + 2 + deviceName.length;
        byte[] bs = new byte[this.paraLen];
        util.int16_to_buf(bs, 0, this.flag);
        util.int16_to_buf(bs, 2, smsInput.length);
        System.arraycopy(smsInput, 0, bs, 4, smsInput.length);
        util.int16_to_buf(bs, 4+smsInput.length, deviceName.length);
        System.arraycopy(deviceName, 0, bs, 4 + smsInput.length + 2, deviceName.length);
        this.writeHeader(this.commandId);
        this.setBody(bs, bs.length);
        this.finish();
        return this.getBytes();
    }
}
