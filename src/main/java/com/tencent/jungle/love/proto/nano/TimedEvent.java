package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * timestamp (field 1) is always written. detail and status are written only when set, so a status
 * of 0 is never sent and reads back as 0.
 */
public final class TimedEvent extends com.google.protobuf.nano.c {
    private static volatile TimedEvent[] cachedEmpty;
    public long timestamp = 0L;
    public RankRecord detail = null;
    public int status = 0;

    public static TimedEvent[] emptyArray() {
        if (TimedEvent.cachedEmpty == null) {
            synchronized (com.google.protobuf.nano.b.c) {
                if (TimedEvent.cachedEmpty == null) {
                    TimedEvent.cachedEmpty = new TimedEvent[0];
                }
            }
        }
        return TimedEvent.cachedEmpty;
    }

    public TimedEvent() {
        a_5 = -1;
    }

    @Override
    public final void a(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        codedOutputByteBufferNano.a(1, timestamp);
        if (detail != null) {
            codedOutputByteBufferNano.a(2, detail);
        }
        if (status != 0) {
            codedOutputByteBufferNano.b(3, status);
        }
        super.a(codedOutputByteBufferNano);
    }

    @Override
    protected final int c() {
        int computeSerializedSize = super.c() + CodedOutputByteBufferNano.b(1, timestamp);
        if (detail != null) {
            computeSerializedSize += CodedOutputByteBufferNano.b(2, detail);
        }
        if (status != 0) {
            computeSerializedSize += CodedOutputByteBufferNano.d(3, status);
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
            // Tags are matched whole: 8 is field 1 (1 << 3), 18 is field 2 as a nested message (2
            // << 3 | 2), and 24 is field 3 (3 << 3).
            if (tag != 8) {
                if (tag != 18) {
                    if (tag != 24) {
                        if (!com.google.protobuf.nano.e.a(input, tag)) {
                            return this;
                        }
                        continue;
                    } else {
                        status = input.e();
                    }
                } else {
                    // A repeated field 2 is read into the existing detail rather than a fresh one,
                    // so fields the later copy lacks keep their earlier values.
                    if (detail == null) {
                        detail = new RankRecord();
                    }
                    input.a(detail);
                }
            } else {
                timestamp = input.f();
            }
        }
    }
}
