/*
 * Carries a room id, a user id, an emotion id and a text string as a protobuf nano message, and
 * writes, sizes and parses it. writeTo and computeSerializedSize skip zero numbers and the empty
 * string, and mergeFrom overwrites each field with the last value read.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * An emotion shown by a seat user.
 */
public final class MoodFacePush extends MessageNano {
    /**
     * Sent as uint32, so values above Integer.MAX_VALUE round-trip through readUInt32 as negative
     * ints.
     */
    public int roomId;
    public long userId;
    public int emotionId;
    public String text;

    public MoodFacePush() {
        roomId = 0;
        userId = 0L;
        emotionId = 0;
        text = "";
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (roomId != 0) {
            output.writeUInt32(1, roomId);
        }
        if (userId != 0L) {
            output.writeInt64(2, userId);
        }
        if (emotionId != 0) {
            output.writeUInt32(3, emotionId);
        }
        // text must not be null; the constructor sets it to the empty string, and an empty string
        // counts as absent and is not written.
        if (!text.equals("")) {
            output.writeString(4, text);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (roomId != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, roomId);
        }
        if (userId != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, userId);
        }
        if (emotionId != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(3, emotionId);
        }
        if (!text.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, text);
        }
        return size;
    }

    @Override
    public MoodFacePush mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 8 is field 1 as a varint (1*8+0), 16 is field 2 and 24 is field 3; tag 34 is
                // field 4 length-delimited (4*8+2), which is how strings are sent.
                case 8:
                    roomId = input.readUInt32();
                    break;
                case 16:
                    userId = input.readInt64();
                    break;
                case 24:
                    emotionId = input.readUInt32();
                    break;
                case 34:
                    text = input.readString();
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
