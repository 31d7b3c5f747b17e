/*
 * Request carrying a single unsigned 32-bit room user id. The id is written as varint field 1 only
 * when non-zero, and mergeFrom reads it back from tag 8, skipping any other field and stopping at
 * the end of input.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks for the score lists of a room user.
 */
public final class GetRoomUserScoreListReq extends MessageNano {
    public int roomUid;

    public GetRoomUserScoreListReq() {
        roomUid = 0;
        // Minus one marks the cached size as not yet computed.
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (roomUid != 0) {
            output.writeUInt32(1, roomUid);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (roomUid != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, roomUid);
        }
        return size;
    }

    @Override
    public GetRoomUserScoreListReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    roomUid = input.readUInt32();
                    break;
                default:
                    // parseUnknownField returns false on an end-group tag, which ends this
                    // message; other unknown fields are skipped, so extra fields in the input do
                    // not stop parsing.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
