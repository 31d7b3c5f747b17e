/*
 * Holds a movement record of eight int fields and converts it to and from protobuf wire format.
 * writeTo emits them in field-number order, and computeSerializedSize predicts the byte count
 * under the same rules. mergeFrom dispatches on each tag to overwrite one field. The last
 * occurrence of a field in the input wins, and fields absent from the input keep their current
 * values.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * Fields 1–6 are always written, even at 0; duration (7) and repeat (8) are written only when
 * non-zero. computeSerializedSize() must sum exactly the same fields under the same conditions, or the size will not
 * match the bytes written.
 */
public final class MoveStats extends com.google.protobuf.nano.MessageNano {
    /**
     * startX through endY and speed are written with the UInt32 calls and read with readInt32.
     * Both treat the value as a 32-bit varint, so a negative value is written as 5 bytes and reads
     * back unchanged.
     */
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
        cachedSize = -1;
    }

    @Override
    public final void writeTo(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        codedOutputByteBufferNano.writeUInt32(1, startX);
        codedOutputByteBufferNano.writeUInt32(2, startY);
        codedOutputByteBufferNano.writeUInt32(3, endX);
        codedOutputByteBufferNano.writeUInt32(4, endY);
        // direction alone uses the Int32 writer and size calls instead of UInt32. Keep the writer and computeSerializedSize() on
        // the same pair for field 5.
        codedOutputByteBufferNano.writeInt32(5, direction);
        codedOutputByteBufferNano.writeUInt32(6, speed);
        // A zero duration or repeat is left out. A reader then sees no field 7 or 8 and keeps
        // whatever value it already had, which is 0 on a fresh object.
        if (duration != 0) {
            codedOutputByteBufferNano.writeUInt32(7, duration);
        }
        if (repeat != 0) {
            codedOutputByteBufferNano.writeUInt32(8, repeat);
        }
        super.writeTo(codedOutputByteBufferNano);
    }

    @Override
    protected final int computeSerializedSize() {
        // For an all-zero MoveStats the field terms come to 12 bytes: 2 per field for fields 1 to
        // 6, one tag byte plus a one-byte 0. Setting startX = 150 adds 1 more, since 150 needs a
        // two-byte varint.
        int n = super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, startX) + CodedOutputByteBufferNano.computeUInt32Size(2, startY) + CodedOutputByteBufferNano.computeUInt32Size(3, endX) + CodedOutputByteBufferNano.computeUInt32Size(4, endY) + CodedOutputByteBufferNano.computeInt32Size(5, direction) + CodedOutputByteBufferNano.computeUInt32Size(6, speed);
        if (duration != 0) {
            n += CodedOutputByteBufferNano.computeUInt32Size(7, duration);
        }
        if (repeat != 0) {
            n += CodedOutputByteBufferNano.computeUInt32Size(8, repeat);
        }
        return n;
    }

    @Override
    public final com.google.protobuf.nano.MessageNano mergeFrom(final com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
        while (true) {
            final int tag = input.readTag();
            // Case labels are tags, field << 3 with wire type 0: 8 is field 1, 40 is field 5 and
            // 64 is field 8.
            switch (tag) {
                case 0: {
                    return this;
                }
                case 8: {
                    startX = input.readInt32();
                    continue;
                }
                case 16: {
                    startY = input.readInt32();
                    continue;
                }
                case 24: {
                    endX = input.readInt32();
                    continue;
                }
                case 32: {
                    endY = input.readInt32();
                    continue;
                }
                case 40: {
                    final int value = input.readInt32();
                    // Only 0 to 3 are stored in direction. Any other value is consumed from the
                    // input and ignored, leaving direction as it was.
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
                    speed = input.readInt32();
                    continue;
                }
                case 56: {
                    duration = input.readInt32();
                    continue;
                }
                case 64: {
                    repeat = input.readInt32();
                    continue;
                }
                default: {
                    if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    continue;
                }
            }
        }
    }
}
