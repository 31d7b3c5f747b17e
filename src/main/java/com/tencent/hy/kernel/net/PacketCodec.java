/*
 * Encodes and decodes packet bodies for ProtocolDriver. getBodyLength must equal the bytes
 * encodeBody writes, because pack writes the total length first.
 */
package com.tencent.hy.kernel.net;

import java.io.InputStream;
import java.io.OutputStream;

public interface PacketCodec {

    public boolean decodeBody(RecvPacket recv, InputStream inputStream);

    public boolean encodeBody(SendPacket send, OutputStream outputStream);

    public int getBodyLength(SendPacket send);

    public boolean decodeHead(RecvPacket recv);
}
