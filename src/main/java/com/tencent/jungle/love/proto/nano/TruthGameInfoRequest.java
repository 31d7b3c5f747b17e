/*
 * Serializes a single unsigned 32-bit room id as protobuf field 1, writing it only when non-zero
 * and reading it back from varint tag 8.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks for the truth game info of a room.
 */
public final class TruthGameInfoRequest extends MessageNano {
    public int roomId;

    public TruthGameInfoRequest() {
        roomId = 0;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // A zero room id is omitted, so on the wire it looks the same as an unset one and reads
        // back as 0.
        if (roomId != 0) {
            output.writeUInt32(1, roomId);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Example: roomId 5 costs 1 tag byte plus 1 varint byte, so the size is 2.
        if (roomId != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, roomId);
        }
        return size;
    }

    @Override
    public TruthGameInfoRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    roomId = input.readUInt32();
                    break;
                default:
                    // Other tags are skipped and discarded, and an end-group tag stops parsing
                    // early.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
