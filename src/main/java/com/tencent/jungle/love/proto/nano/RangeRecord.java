package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * type, startTime and endTime are always written, even at 0, and computeSerializedSize() counts all three
 * unconditionally to match.
 */
public final class RangeRecord extends com.google.protobuf.nano.MessageNano {
    public int type = 0;
    public long startTime = 0L;
    public long endTime = 0L;

    public RangeRecord() {
        cachedSize = -1;
    }

    @Override
    public final void writeTo(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        codedOutputByteBufferNano.writeUInt32(1, type);
        codedOutputByteBufferNano.writeInt64(2, startTime);
        codedOutputByteBufferNano.writeInt64(3, endTime);
        super.writeTo(codedOutputByteBufferNano);
    }

    @Override
    protected final int computeSerializedSize() {
        return super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, type) + CodedOutputByteBufferNano.computeInt64Size(2, startTime) + CodedOutputByteBufferNano.computeInt64Size(3, endTime);
    }

    @Override
    public final com.google.protobuf.nano.MessageNano mergeFrom(final com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
        while (true) {
            final int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            // Tag 8 is field 1 (type), 16 is field 2 (startTime), 24 is field 3 (endTime), all
            // varints (n << 3). Tags are matched whole, so one of these fields with another wire
            // type goes to WireFormatNano.parseUnknownField.
            if (tag != 8) {
                if (tag != 16) {
                    if (tag != 24) {
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    } else {
                        endTime = input.readInt64();
                    }
                } else {
                    startTime = input.readInt64();
                }
            } else {
                type = input.readInt32();
            }
        }
    }
}
