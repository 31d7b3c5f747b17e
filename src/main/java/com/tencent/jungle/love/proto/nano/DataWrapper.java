/*
 * Carries one nested HeaderInfo as field 1 through protobuf serialization. writeTo emits it as a
 * length-prefixed message, and computeSerializedSize counts the same bytes through
 * computeMessageSize. mergeFrom reads it back and creates data only when the input contains it.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * This holds one optional HeaderInfo as field 1. When data is null, the writer and computeSerializedSize() both add
 * nothing for it.
 */
public final class DataWrapper extends com.google.protobuf.nano.MessageNano {
    public HeaderInfo data;

    public DataWrapper() {
        this.data = null;
        cachedSize = -1;
    }

    @Override
    public final void writeTo(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        if (data != null) {
            codedOutputByteBufferNano.writeMessage(1, data);
        }
        super.writeTo(codedOutputByteBufferNano);
    }

    @Override
    protected final int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        if (data != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(1, data);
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
            // 10 is field 1 with wire type 2 (1 << 3 | 2). Every other tag goes to
            // parseUnknownField, including field 1 with a different wire type.
            if (tag != 10) {
                if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
                continue;
            } else {
                // data is created on first sight and reused afterwards. A second field 1 in the
                // input therefore merges into the same HeaderInfo instead of replacing it.
                if (data == null) {
                    data = new HeaderInfo();
                }
                input.readMessage(data);
            }
        }
    }
}
