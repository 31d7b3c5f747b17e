/*
 * Holds a single numeric code as field 1 and writes it unconditionally. mergeFrom keeps the last
 * tag-8 value it sees.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ResultCodeInfo
        extends MessageNano {
    public int code = 0;


    public ResultCodeInfo() {
        this.cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
        // Emitted even when 0, costing two bytes: tag 8 and a one-byte varint.
        output.writeUInt32(1, this.code);
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        // Must match writeTo: code 0 gives 2 bytes, and code 300 gives 1 tag byte plus 2 varint
        // bytes, 3 in total.
        return super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, this.code);
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input)
            throws IOException {
        for (; ; ) {
            int i = input.readTag();
            switch (i) {
                default:
                    if (WireFormatNano.parseUnknownField(input, i)) {
                        continue;
                    }
                    return this;
                case 0:
                    return this;
                // Tag 8 leaves the switch with no body and reaches the read below. Every other tag
                // either continues or returns first.
                case 8:
            }
            this.code = input.readInt32();
        }
    }
}
