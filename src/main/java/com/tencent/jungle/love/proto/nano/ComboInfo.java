/*
 * Carries two 32-bit counters and encodes them as protobuf uint32 fields 1 and 2 with the nano
 * runtime. Either one is omitted when it is zero, so a zero value and a missing field both decode
 * as 0.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Combo count and total of a sent gift.
 */
public final class ComboInfo extends MessageNano {
    public int count;
    public int total;

    public ComboInfo() {
        count = 0;
        total = 0;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (count != 0) {
            // writeUInt32 writes the int's bits as an unsigned varint, so count 5 takes one value
            // byte plus a one-byte tag, and computeSerializedSize adds the same 2 bytes.
            output.writeUInt32(1, count);
        }
        if (total != 0) {
            output.writeUInt32(2, total);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (count != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, count);
        }
        if (total != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(2, total);
        }
        return size;
    }

    @Override
    public ComboInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tags 8 and 16 are fields 1 and 2 with varint wire type; a repeated tag
                // overwrites the earlier value.
                case 8:
                    count = input.readUInt32();
                    break;
                case 16:
                    total = input.readUInt32();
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
