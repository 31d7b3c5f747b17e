/*
 * Holds a single room id for a request and converts it to and from the protobuf wire format.
 * computeSerializedSize predicts the byte count that writeTo then emits, and mergeFrom reads
 * fields back until the input ends.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks for the PK info of a room.
 */
public final class PkInfoReq extends MessageNano {
    public long roomId;

    public PkInfoReq() {
        roomId = 0L;
        // -1 marks the size as not yet computed, so the first size query runs
        // computeSerializedSize.
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // A zero id is the default and is left out; an id of 300 takes 3 bytes (one tag byte and
        // two varint bytes), while a negative id takes a full 10-byte varint.
        if (roomId != 0L) {
            output.writeInt64(1, roomId);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (roomId != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(1, roomId);
        }
        return size;
    }

    @Override
    public PkInfoReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 8 is field 1 with varint wire type (1 << 3 | 0); a repeated field 1
                // overwrites the earlier value.
                case 8:
                    roomId = input.readInt64();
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
