/*
 * Holds a millisecond timestamp, a sequence number and a flags word as fields 1, 2 and 3, all
 * written unconditionally. A fresh instance therefore encodes to 6 bytes, two per field, and
 * computeSerializedSize adds the same three terms with no tests.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class SyncTimeRequest extends MessageNano {
    public long timestampMs;
    public int flags;
    public long sequenceNo;

    public SyncTimeRequest() {
        this.timestampMs = 0L;
        this.sequenceNo = 0L;
        this.flags = 0;
        this.cachedSize = -1;
    }

    @Override
    public void writeTo(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        // Both longs use int64 varints, so a negative value takes 10 bytes, while e.g. sequenceNo
        // 1 costs 1 tag byte plus 1 value byte.
        codedOutputByteBufferNano.writeInt64(1, this.timestampMs);
        codedOutputByteBufferNano.writeInt64(2, this.sequenceNo);
        // flags goes out as uint32 but mergeFrom reads it with readInt32, which yields the same 32
        // bits.
        codedOutputByteBufferNano.writeUInt32(3, this.flags);
        super.writeTo(codedOutputByteBufferNano);
    }

    @Override
    protected int computeSerializedSize() {
        return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt64Size(1, this.timestampMs) + CodedOutputByteBufferNano.computeInt64Size(2, this.sequenceNo) + CodedOutputByteBufferNano.computeUInt32Size(3, this.flags);
    }

    @Override
    public MessageNano mergeFrom(final CodedInputByteBufferNano input) throws IOException {
        while (true) {
            final int tag = input.readTag();
            switch (tag) {
                case 0: {
                    return this;
                }
                case 8: {
                    this.timestampMs = input.readInt64();
                    continue;
                }
                case 16: {
                    this.sequenceNo = input.readInt64();
                    continue;
                }
                // Tag 24 is field 3 as varint, the flags field, though flags is declared second.
                case 24: {
                    this.flags = input.readInt32();
                    continue;
                }
                default: {
                    if (WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                    }
                    return this;
                }
            }
        }
    }
}
