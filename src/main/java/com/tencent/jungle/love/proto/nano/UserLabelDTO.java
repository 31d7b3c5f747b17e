/*
 * Serializes one boolean as protobuf field 1, written only when true and read from varint tag 8.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Whether a user has the first charge right.
 */
public final class UserLabelDTO extends MessageNano {
    public boolean haveRight;

    public UserLabelDTO() {
        haveRight = false;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // False is the default and is never written, so an instance with haveRight false encodes
        // to zero bytes.
        if (haveRight) {
            output.writeBool(1, haveRight);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (haveRight) {
            // A true value always costs 2 bytes: a 1-byte tag and a 1-byte varint of 1.
            size += CodedOutputByteBufferNano.computeBoolSize(1, haveRight);
        }
        return size;
    }

    @Override
    public UserLabelDTO mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    // Any non-zero varint reads as true, and a later occurrence overwrites an
                    // earlier one.
                    haveRight = input.readBool();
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
