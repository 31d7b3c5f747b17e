package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * This holds one optional HeaderInfo as field 1. When data is null, the writer and c() both add
 * nothing for it.
 */
public final class DataWrapper extends com.google.protobuf.nano.c {
    public HeaderInfo data;

    public DataWrapper() {
        this.data = null;
        a_5 = -1;
    }

    @Override
    public final void a(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        if (data != null) {
            codedOutputByteBufferNano.a(1, data);
        }
        super.a(codedOutputByteBufferNano);
    }

    @Override
    protected final int c() {
        int computeSerializedSize = super.c();
        if (data != null) {
            computeSerializedSize += CodedOutputByteBufferNano.b(1, data);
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
            // Tag 10 = 1 << 3 | 2, which is field 1, length-delimited. A second field 1 is read
            // into the existing data instead of a new instance.
            if (tag != 10) {
                if (!com.google.protobuf.nano.e.a(input, tag)) {
                    return this;
                }
                continue;
            } else {
                if (data == null) {
                    data = new HeaderInfo();
                }
                input.a(data);
            }
        }
    }
}
