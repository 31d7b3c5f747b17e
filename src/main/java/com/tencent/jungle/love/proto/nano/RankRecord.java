/*
 * Holds two ints, major and minor, and a long amount as protobuf fields 1 to 3. writeTo writes
 * them, computeSerializedSize sizes them and mergeFrom reads them back. In mergeFrom a later
 * occurrence of a tag overwrites the earlier value, and fields absent from the input keep what
 * they held.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * All three fields are always written, zeros included, in field order 1, 2, 3. computeSerializedSize() counts all
 * three unconditionally to match.
 */
public final class RankRecord extends com.google.protobuf.nano.MessageNano {
    public int major = 0;
    public int minor = 0;
    public long amount = 0L;

    public RankRecord() {
        cachedSize = -1;
    }

    @Override
    public final void writeTo(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        codedOutputByteBufferNano.writeUInt32(1, major);
        codedOutputByteBufferNano.writeUInt32(2, minor);
        // amount is a 64-bit varint, so a negative value takes 10 bytes. For example,
        // computeInt64Size(3, -1) is 11 once its one-byte tag is added.
        codedOutputByteBufferNano.writeInt64(3, amount);
        super.writeTo(codedOutputByteBufferNano);
    }

    @Override
    protected final int computeSerializedSize() {
        return super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, major) + CodedOutputByteBufferNano.computeUInt32Size(2, minor) + CodedOutputByteBufferNano.computeInt64Size(3, amount);
    }

    @Override
    public final com.google.protobuf.nano.MessageNano mergeFrom(final com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
        while (true) {
            final int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            // 8, 16 and 24 are fields 1, 2 and 3 as varints (n << 3). A matching field number
            // arriving with another wire type falls through to parseUnknownField.
            if (tag != 8) {
                if (tag != 16) {
                    if (tag != 24) {
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    } else {
                        amount = input.readInt64();
                    }
                } else {
                    minor = input.readInt32();
                }
            } else {
                major = input.readInt32();
            }
        }
    }
}
