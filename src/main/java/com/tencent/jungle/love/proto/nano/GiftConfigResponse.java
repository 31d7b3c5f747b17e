/*
 * Response wrapping one optional GiftConfig as length-delimited field 1. Null means absent and is
 * neither written nor counted, and mergeFrom reads tag 10 into the config.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The gift config.
 */
public final class GiftConfigResponse extends MessageNano {
    public GiftConfig config;

    public GiftConfigResponse() {
        // Starts without a config, so an empty response encodes to zero bytes.
        config = null;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (config != null) {
            output.writeMessage(1, config);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (config != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, config);
        }
        return size;
    }

    @Override
    public GiftConfigResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    // Creates the config only when none is held; otherwise the incoming bytes
                    // merge into it, so the lists from a second field 1 entry are appended to the
                    // existing ones.
                    if (config == null) {
                        config = new GiftConfig();
                    }
                    input.readMessage(config);
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
