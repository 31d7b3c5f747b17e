/*
 * Builds the command 0x17c packet, whose body is the signature behind a 2-byte length. A null
 * signature yields just the zero length, and a 5-byte signature gives a 7-byte body.
 */
package oicq.wlogin_sdk.packet;

import oicq.wlogin_sdk.tools.util;

public class StringPacket extends PacketBase {
    int length = 0;

    public StringPacket() {
        this.commandId = 0x17c;
    }

    public byte[] buildPacket(byte[] signature) {
        if (signature==null) signature = new byte[0];

        this.length = 2 + signature.length;
        byte[] bs = new byte[this.length];
        util.int16_to_buf(bs, 0, signature.length);
        System.arraycopy(signature, 0, bs, 2, signature.length);
        this.writeHeader(this.commandId);
        this.setBody(bs, bs.length);
        this.finish();
        return this.getBytes();
    }
}
