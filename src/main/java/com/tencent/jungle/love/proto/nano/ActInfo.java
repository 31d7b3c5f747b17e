/*
 * Protobuf nano message with two uint32 fields, actId (1) and actType (2). writeTo and
 * computeSerializedSize skip zero fields under the same tests, so a default instance encodes to
 * zero bytes. mergeFrom reads tags until the input ends.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Charge activity id and type.
 */
public final class ActInfo extends MessageNano {
    public int actId;
    public int actType;

    public ActInfo() {
        actId = 0;
        actType = 0;
        // -1 marks the serialized size as not yet computed.
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (actId != 0) {
            output.writeUInt32(1, actId);
        }
        if (actType != 0) {
            output.writeUInt32(2, actType);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (actId != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, actId);
        }
        if (actType != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(2, actType);
        }
        return size;
    }

    @Override
    public ActInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
        // Only fields present in the input are overwritten; others keep their current values. Tag
        // 8 is field 1 and tag 16 is field 2, both varints; a uint32 above 2147483647 reads back
        // as a negative int. Unknown tags are skipped, and a false from parseUnknownField ends
        // parsing.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    actId = input.readUInt32();
                    break;
                case 16:
                    actType = input.readUInt32();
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
