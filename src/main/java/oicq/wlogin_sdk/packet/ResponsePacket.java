/*
 * Reads the command 0x130 reply. parse accepts it once at least 14 data bytes arrived. The two
 * getters skip the first 2 bytes and copy 4-byte keys from data offsets 2 and 6, so they depend on
 * that length check having passed.
 */
package oicq.wlogin_sdk.packet;

public class ResponsePacket extends PacketBase {
    public ResponsePacket(){
        super();
        this.commandId = 0x130;
    }
    @Override
    public Boolean parse(){
        if (this.dataLength<14) return false;
        else return true;
    }
    public byte[] getSessionKey(){
        byte[] res = new byte[0x4];
        System.arraycopy(this.buffer, this.offset+2, res, 0, 0x4);
        return res;
    }
    public byte[] getAuxKey(){
        byte[] res = new byte[0x4];
        System.arraycopy(this.buffer, this.offset+2+0x4, res, 0, 0x4);
        return res;
    }
}
