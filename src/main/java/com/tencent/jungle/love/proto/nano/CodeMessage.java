package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * code is field 1, and it is written and counted even when 0, so every serialized CodeMessage
 * carries it. The parser takes it from tag 8 (1 << 3).
 */
public final class CodeMessage extends com.google.protobuf.nano.c {
    public int code = 0;

    public CodeMessage() {
        a_5 = -1;
    }

    @Override
    public final void a(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        codedOutputByteBufferNano.b(1, code);
        super.a(codedOutputByteBufferNano);
    }

    @Override
    protected final int c() {
        return super.c() + CodedOutputByteBufferNano.d(1, code);
    }

    @Override
    public final com.google.protobuf.nano.c a(final com.google.protobuf.nano.a_2 input) throws IOException {
        while (true) {
            final int tag = input.a();
            if (tag == 0) {
                return this;
            }
            if (tag != 8) {
                if (!com.google.protobuf.nano.e.a(input, tag)) {
                    return this;
                }
                continue;
            } else {
                code = input.e();
            }
        }
    }
}
