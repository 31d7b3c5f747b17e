/*
 * Wraps a single boolean as a protobuf message: true is written as field 1 and false is left out,
 * so a false flag encodes to zero bytes and decodes back to false.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class FlagMessage extends MessageNano {

    public boolean enabled;

    public FlagMessage() {
        this.enabled = false;
        this.cachedSize = -1;
    }

    @Override
    public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
        if (this.enabled) {
            output.writeBool(1, this.enabled);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.enabled) {
            // One tag byte for field 1 plus one byte for the bool value, so an enabled flag totals
            // 2 bytes.
            size += CodedOutputByteBufferNano.computeTagSize(1) + 1;
        }
        return size;
    }

    @Override
    public FlagMessage mergeFrom(final CodedInputByteBufferNano input) throws IOException {
        while (true) {
            final int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    // Tag 8 is field 1 as a varint; a later occurrence overwrites an earlier one.
                    this.enabled = input.readBool();
                    continue;
                default:
                    if (WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                    }
                    return this;
            }
        }
    }
}
