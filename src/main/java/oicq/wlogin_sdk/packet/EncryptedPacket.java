/*
 * Builds the command 0x145 packet by copying the signature bytes as the whole body, with no length
 * prefix. length records that body size, and a null signature is sent as an empty body.
 */
package oicq.wlogin_sdk.packet;

public class EncryptedPacket extends PacketBase {
    public int length = 0;

    public EncryptedPacket() {
        this.commandId = 0x145;
    }

    public byte[] buildPacket(byte[] signature) {
        if (signature==null) signature = new byte[0];

        this.length = signature.length;
        byte[] bs = new byte[this.length];
        System.arraycopy(signature, 0, bs, 0, signature.length);
        this.writeHeader(this.commandId);
        this.setBody(bs, bs.length);
        this.finish();
        return this.getBytes();
    }
}
