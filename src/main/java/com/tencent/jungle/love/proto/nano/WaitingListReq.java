/*
 * A protobuf-nano message carrying a room id and two change counters as unsigned 32-bit varints in
 * fields 1 to 3. writeTo and computeSerializedSize skip the same zero-valued fields, and mergeFrom
 * reads them back by tag until input ends.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks for the waiting list of a room.
 */
public final class WaitingListReq extends MessageNano {
    public int roomId;
    public int femaleChanged;
    public int maleChanged;

    public WaitingListReq() {
        roomId = 0;
        femaleChanged = 0;
        maleChanged = 0;
        // -1 marks the size as not computed yet, so getSerializedSize runs computeSerializedSize
        // on first use.
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Zero is the default a reader assumes, so it is left off the wire; these conditions must
        // match computeSerializedSize exactly or nested length prefixes go wrong.
        if (roomId != 0) {
            output.writeUInt32(1, roomId);
        }
        if (femaleChanged != 0) {
            output.writeUInt32(2, femaleChanged);
        }
        if (maleChanged != 0) {
            output.writeUInt32(3, maleChanged);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (roomId != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, roomId);
        }
        if (femaleChanged != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(2, femaleChanged);
        }
        if (maleChanged != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(3, maleChanged);
        }
        return size;
    }

    @Override
    public WaitingListReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 8 is field 1 with varint wire type (1 << 3 | 0); 16 and 24 are fields 2 and
                // 3 the same way.
                case 8:
                    roomId = input.readUInt32();
                    break;
                case 16:
                    femaleChanged = input.readUInt32();
                    break;
                case 24:
                    maleChanged = input.readUInt32();
                    break;
                default:
                    // Unknown fields are skipped; a false return ends parsing with the fields read
                    // so far.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
