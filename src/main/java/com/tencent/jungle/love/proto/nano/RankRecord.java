package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * All three fields are always written, zeros included, in field order 1, 2, 3. c() counts all
 * three unconditionally to match.
 */
public final class RankRecord extends com.google.protobuf.nano.c {
    public int major = 0;
    public int minor = 0;
    public long amount = 0L;

    public RankRecord() {
        a_5 = -1;
    }

    @Override
    public final void a(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        codedOutputByteBufferNano.b(1, major);
        codedOutputByteBufferNano.b(2, minor);
        codedOutputByteBufferNano.a(3, amount);
        super.a(codedOutputByteBufferNano);
    }

    @Override
    protected final int c() {
        return super.c() + CodedOutputByteBufferNano.d(1, major) + CodedOutputByteBufferNano.d(2, minor) + CodedOutputByteBufferNano.b(3, amount);
    }

    @Override
    public final com.google.protobuf.nano.c a(final com.google.protobuf.nano.a_2 input) throws IOException {
        while (true) {
            final int tag = input.a();
            if (tag == 0) {
                return this;
            }
            // 8, 16 and 24 are fields 1, 2 and 3 as varints (n << 3). amount (field 3) is the
            // long; major and minor are ints.
            if (tag != 8) {
                if (tag != 16) {
                    if (tag != 24) {
                        if (!com.google.protobuf.nano.e.a(input, tag)) {
                            return this;
                        }
                        continue;
                    } else {
                        amount = input.f();
                    }
                } else {
                    minor = input.e();
                }
            } else {
                major = input.e();
            }
        }
    }
}
