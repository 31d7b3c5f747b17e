/*
 * Builds the command 0x001 packet with a fixed 20-byte body: a version short, a random 32-bit
 * value, the sequence, the current server time in 4 bytes, then the caller's body and a zero
 * short. parse only checks that at least 20 bytes arrived.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.util;

public class HeaderPacket extends PacketBase {
    int seqSize = 4;
    int headerSize = 14;
    int version = 0x0001;
    int fixedLength = 20;
    byte[] reserved = new byte[2];
    public HeaderPacket(){
        super();
        this.commandId = 0x001;
    }
    @Override
    public Boolean parse(){
        if (this.dataLength < 20) return false;
        else return true;
    }

    public byte[] buildPacket(long sequence, byte[] body){
        byte[] pkt = new byte[fixedLength];
        util.int16_to_buf(pkt, 0, version);
        util.int32_to_buf(pkt, 0+2, util.get_rand_32());
        // The cast keeps only the low 32 bits of sequence.
        util.int32_to_buf(pkt, 0+2+4, (int)sequence);
        util.int64_to_buf32(pkt, 0+2+4+4, util.get_server_cur_time());
        // body starts at byte 14 and the zero short follows it, so body can be at most 4 bytes;
        // with exactly 4 the short fills bytes 18 and 19.
        System.arraycopy(body, 0, pkt, 14, body.length);
        util.int16_to_buf(pkt, 14+body.length, 0);
        this.writeHeader(this.commandId);
        this.setBody(pkt, pkt.length);
        this.finish();
        return this.getBytes();
    }
}
