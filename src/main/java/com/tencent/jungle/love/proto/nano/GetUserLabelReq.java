/*
 * Request holding one signed 64-bit uin, written as varint field 1 only when non-zero and read
 * back from tag 8; any other field in the input is skipped.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks for a user's label.
 */
public final class GetUserLabelReq extends MessageNano {
    public long uin;

    public GetUserLabelReq() {
        uin = 0L;
        // Minus one tells the runtime that the serialized size has not been computed yet.
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // A negative uin is still written; an int64 varint takes ten bytes for a negative value,
        // and computeSerializedSize counts the same ten.
        if (uin != 0L) {
            output.writeInt64(1, uin);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (uin != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(1, uin);
        }
        return size;
    }

    @Override
    public GetUserLabelReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    uin = input.readInt64();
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
