/*
 * Carries a type and a sequence number under the high field numbers 201 and 202, writing each only
 * when it is nonzero and reading them back in mergeFrom. With both at zero the encoding is empty,
 * and it decodes to the defaults.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class HeaderInfo2 extends MessageNano {

    public int type;
    public int sequence;

    public HeaderInfo2() {
        this.type = 0;
        this.sequence = 0;
        this.cachedSize = -1;
    }

    @Override
    public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
        if (this.type != 0) {
            // Field 201 needs a two-byte tag, since 201 << 3 = 1608 is above 127.
            output.writeUInt32(201, this.type);
        }
        if (this.sequence != 0) {
            output.writeUInt32(202, this.sequence);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.type != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(201, this.type);
        }
        if (this.sequence != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(202, this.sequence);
        }
        return size;
    }

    @Override
    public HeaderInfo2 mergeFrom(final CodedInputByteBufferNano input) throws IOException {
        while (true) {
            final int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // 1608 is field 201 (201 << 3) with varint wire type, and 1616 is field 202. The
                // uint32 values come back through readInt32 with their bits unchanged.
                case 1608:
                    this.type = input.readInt32();
                    continue;
                case 1616:
                    this.sequence = input.readInt32();
                    continue;
                default:
                    if (WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                    }
                    return this;
            }
        }
    }
}
