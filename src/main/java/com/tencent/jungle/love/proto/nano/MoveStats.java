package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * Fields 1–6 are always written, even at 0; duration (7) and repeat (8) are written only when
 * non-zero. c() must sum exactly the same fields under the same conditions, or the size will not
 * match the bytes written.
 */
public final class MoveStats extends com.google.protobuf.nano.c {
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public int direction;
    public int speed;
    public int duration;
    public int repeat;

    public MoveStats() {
        this.startX = 0;
        this.startY = 0;
        this.endX = 0;
        this.endY = 0;
        this.direction = 0;
        this.speed = 0;
        this.duration = 0;
        this.repeat = 0;
        a_5 = -1;
    }

    @Override
    public final void a(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        codedOutputByteBufferNano.b(1, startX);
        codedOutputByteBufferNano.b(2, startY);
        codedOutputByteBufferNano.b(3, endX);
        codedOutputByteBufferNano.b(4, endY);
        // direction alone uses the a/c pair of calls instead of b/d. Keep the writer and c() on
        // the same pair for field 5.
        codedOutputByteBufferNano.a(5, direction);
        codedOutputByteBufferNano.b(6, speed);
        if (duration != 0) {
            codedOutputByteBufferNano.b(7, duration);
        }
        if (repeat != 0) {
            codedOutputByteBufferNano.b(8, repeat);
        }
        super.a(codedOutputByteBufferNano);
    }

    @Override
    protected final int c() {
        int n = super.c() + CodedOutputByteBufferNano.d(1, startX) + CodedOutputByteBufferNano.d(2, startY) + CodedOutputByteBufferNano.d(3, endX) + CodedOutputByteBufferNano.d(4, endY) + CodedOutputByteBufferNano.c(5, direction) + CodedOutputByteBufferNano.d(6, speed);
        if (duration != 0) {
            n += CodedOutputByteBufferNano.d(7, duration);
        }
        if (repeat != 0) {
            n += CodedOutputByteBufferNano.d(8, repeat);
        }
        return n;
    }

    @Override
    public final com.google.protobuf.nano.c a(final com.google.protobuf.nano.a_2 input) throws IOException {
        while (true) {
            final int tag = input.a();
            // Tags are field << 3 with wire type 0, so fields 1–8 arrive as 8, 16, 24 and so on up
            // to 64. A field with any other wire type falls to default.
            switch (tag) {
                case 0: {
                    return this;
                }
                case 8: {
                    startX = input.e();
                    continue;
                }
                case 16: {
                    startY = input.e();
                    continue;
                }
                case 24: {
                    endX = input.e();
                    continue;
                }
                case 32: {
                    endY = input.e();
                    continue;
                }
                case 40: {
                    // Only 0–3 are kept. Any other value is ignored without error, and direction
                    // keeps its previous value, which is 0 on a fresh object.
                    final int value = input.e();
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                        case 3: {
                            direction = value;
                            continue;
                        }
                    }
                    continue;
                }
                case 48: {
                    speed = input.e();
                    continue;
                }
                case 56: {
                    duration = input.e();
                    continue;
                }
                case 64: {
                    repeat = input.e();
                    continue;
                }
                default: {
                    if (!com.google.protobuf.nano.e.a(input, tag)) {
                        return this;
                    }
                    continue;
                }
            }
        }
    }
}
