/*
 * Protobuf nano message with three uint32 fields: listType (1), offset (2) and count (3). Each is
 * written and counted in the size only when non-zero, so an offset or count of 0 looks the same on
 * the wire as an absent field. mergeFrom sets only the fields it finds.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks for one page of the adore list of a type.
 */
public final class AdoreListRequest extends MessageNano {
    public int listType;
    public int offset;
    public int count;

    public AdoreListRequest() {
        listType = 0;
        offset = 0;
        count = 0;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (listType != 0) {
            output.writeUInt32(1, listType);
        }
        if (offset != 0) {
            output.writeUInt32(2, offset);
        }
        if (count != 0) {
            output.writeUInt32(3, count);
        }
        super.writeTo(output);
    }

    /**
     * Example: listType 1, offset 0 and count 20 give 2 bytes for field 1 and 2 for field 3, 4 in
     * total; offset adds nothing.
     */
    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (listType != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, listType);
        }
        if (offset != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(2, offset);
        }
        if (count != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(3, count);
        }
        return size;
    }

    @Override
    public AdoreListRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // Tags 8, 16 and 24 are fields 1, 2 and 3 as varints. Tag 0 means the input is
            // exhausted, and unknown fields are skipped until parseUnknownField returns false.
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    listType = input.readUInt32();
                    break;
                case 16:
                    offset = input.readUInt32();
                    break;
                case 24:
                    count = input.readUInt32();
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
