/*
 * Wraps a single int, code, as protobuf field 1. writeTo emits it even when it is 0, and
 * computeSerializedSize counts it unconditionally to match. mergeFrom reads it back and hands any
 * other tag to parseUnknownField.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class CodeMessage extends com.google.protobuf.nano.MessageNano {
    public int code = 0;

    public CodeMessage() {
        cachedSize = -1;
    }

    @Override
    public final void writeTo(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        codedOutputByteBufferNano.writeUInt32(1, code);
        super.writeTo(codedOutputByteBufferNano);
    }

    @Override
    protected final int computeSerializedSize() {
        return super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, code);
    }

    @Override
    public final com.google.protobuf.nano.MessageNano mergeFrom(final com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
        while (true) {
            final int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            if (tag != 8) {
                if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
                continue;
            } else {
                // Tag 8 is field 1 as a varint (1 << 3 | 0). A second occurrence overwrites the
                // first, so the last one in the input wins.
                code = input.readInt32();
            }
        }
    }
}
