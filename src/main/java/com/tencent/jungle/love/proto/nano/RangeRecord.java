package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * type, startTime and endTime are always written, even at 0, and c() counts all three
 * unconditionally to match.
 */
public final class RangeRecord extends com.google.protobuf.nano.c {
    public int type = 0;
    public long startTime = 0L;
    public long endTime = 0L;

    public RangeRecord() {
        a_5 = -1;
    }

    @Override
    public final void a(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        codedOutputByteBufferNano.b(1, type);
        codedOutputByteBufferNano.a(2, startTime);
        codedOutputByteBufferNano.a(3, endTime);
        super.a(codedOutputByteBufferNano);
    }

    @Override
    protected final int c() {
        return super.c() + CodedOutputByteBufferNano.d(1, type) + CodedOutputByteBufferNano.b(2, startTime) + CodedOutputByteBufferNano.b(3, endTime);
    }

    @Override
    public final com.google.protobuf.nano.c a(final com.google.protobuf.nano.a_2 input) throws IOException {
        while (true) {
            final int tag = input.a();
            if (tag == 0) {
                return this;
            }
            // Tag 8 is field 1 (type), 16 is field 2 (startTime), 24 is field 3 (endTime), all
            // varints (n << 3). Tags are matched whole, so one of these fields with another wire
            // type goes to e.a.
            if (tag != 8) {
                if (tag != 16) {
                    if (tag != 24) {
                        if (!com.google.protobuf.nano.e.a(input, tag)) {
                            return this;
                        }
                        continue;
                    } else {
                        endTime = input.f();
                    }
                } else {
                    startTime = input.f();
                }
            } else {
                type = input.e();
            }
        }
    }
}
