/*
 * Carries a room id, an emotion id, a 64-bit seat id and a remark as a protobuf nano message. It
 * uses the same pattern as the other messages here: writes skip default values, the size sum
 * matches those writes, and parsing is driven by tags.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Shows an emotion on a seat.
 */
public final class MoodFaceReq extends MessageNano {
    public int roomId;
    public int emotionId;
    /**
     * Written as int64: a negative seat id takes ten bytes on the wire, because int64 varints
     * sign-extend to 64 bits.
     */
    public long seatId;
    public String remark;

    public MoodFaceReq() {
        roomId = 0;
        emotionId = 0;
        seatId = 0L;
        remark = "";
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (roomId != 0) {
            output.writeUInt32(1, roomId);
        }
        if (emotionId != 0) {
            output.writeUInt32(2, emotionId);
        }
        if (seatId != 0L) {
            output.writeInt64(3, seatId);
        }
        // remark must be non-null; an empty remark is left out, so the reader keeps its own
        // default of the empty string.
        if (!remark.equals("")) {
            output.writeString(4, remark);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (roomId != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, roomId);
        }
        if (emotionId != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(2, emotionId);
        }
        if (seatId != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(3, seatId);
        }
        if (!remark.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, remark);
        }
        return size;
    }

    @Override
    public MoodFaceReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // Repeating a scalar field overwrites it, so the last occurrence wins: tag 8 with
            // value 3 and then tag 8 with value 5 leave roomId at 5.
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    roomId = input.readUInt32();
                    break;
                case 16:
                    emotionId = input.readUInt32();
                    break;
                case 24:
                    seatId = input.readInt64();
                    break;
                case 34:
                    remark = input.readString();
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
