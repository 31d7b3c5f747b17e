package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * This wraps one optional MoveStats as field 1. With info null, nothing of its own is written and
 * c() adds nothing for it.
 */
public final class InfoWrapper extends com.google.protobuf.nano.c {
    public MoveStats info;

    public InfoWrapper() {
        this.info = null;
        a_5 = -1;
    }

    @Override
    public final void a(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        if (info != null) {
            codedOutputByteBufferNano.a(1, info);
        }
        super.a(codedOutputByteBufferNano);
    }

    @Override
    protected final int c() {
        int computeSerializedSize = super.c();
        if (info != null) {
            computeSerializedSize += CodedOutputByteBufferNano.b(1, info);
        }
        return computeSerializedSize;
    }

    @Override
    public final com.google.protobuf.nano.c a(final com.google.protobuf.nano.a_2 input) throws IOException {
        while (true) {
            final int tag = input.a();
            if (tag == 0) {
                return this;
            }
            // Tag 10 is field 1, length-delimited (1 << 3 | 2). A second field 1 is read into the
            // existing info instead of a new instance.
            if (tag != 10) {
                if (!com.google.protobuf.nano.e.a(input, tag)) {
                    return this;
                }
                continue;
            } else {
                if (info == null) {
                    info = new MoveStats();
                }
                input.a(info);
            }
        }
    }
}
