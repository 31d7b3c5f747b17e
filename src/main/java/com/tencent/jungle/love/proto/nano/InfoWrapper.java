/*
 * Serializes one nested MoveStats message under field 1 and reads it back. writeTo and
 * computeSerializedSize apply the same null test. mergeFrom keeps reading tags until readTag()
 * returns 0 or parseUnknownField reports false.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * This wraps one optional MoveStats as field 1. With info null, nothing of its own is written and
 * computeSerializedSize() adds nothing for it.
 */
public final class InfoWrapper extends com.google.protobuf.nano.MessageNano {
    public MoveStats info;

    public InfoWrapper() {
        this.info = null;
        cachedSize = -1;
    }

    @Override
    public final void writeTo(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        if (info != null) {
            codedOutputByteBufferNano.writeMessage(1, info);
        }
        super.writeTo(codedOutputByteBufferNano);
    }

    @Override
    protected final int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        if (info != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(1, info);
        }
        return computeSerializedSize;
    }

    @Override
    public final com.google.protobuf.nano.MessageNano mergeFrom(final com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
        while (true) {
            final int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), the length-prefixed form a nested
            // message takes. A field 1 sent with any other wire type is not matched here.
            if (tag != 10) {
                if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
                continue;
            } else {
                // An existing info object is merged into, not replaced. Its earlier field values
                // remain unless the nested bytes set them again.
                if (info == null) {
                    info = new MoveStats();
                }
                input.readMessage(info);
            }
        }
    }
}
