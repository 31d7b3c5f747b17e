/*
 * Protobuf nano message carrying a single int32, value, as field 1. Zero is left out of both
 * writeTo and computeSerializedSize, so a zero value encodes to an empty message that decodes into
 * a fresh instance as 0.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A user's adore value.
 */
public final class AdoreValueResponse extends MessageNano {
    public int value;

    public AdoreValueResponse() {
        value = 0;
        // -1 means the serialized size has not been computed yet.
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (value != 0) {
            output.writeInt32(1, value);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (value != 0) {
            // Value 300 takes 3 bytes, a tag plus a 2-byte varint; any negative value takes 11,
            // because int32 varints are sign-extended to 10 bytes.
            size += CodedOutputByteBufferNano.computeInt32Size(1, value);
        }
        return size;
    }

    @Override
    public AdoreValueResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    value = input.readInt32();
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
