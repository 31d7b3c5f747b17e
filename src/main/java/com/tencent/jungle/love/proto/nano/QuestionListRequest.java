/*
 * Describes a page request for questions by type, start offset and limit, each sent as a uint32 in
 * fields 1 to 3. Zero is the default for all three and is left off the wire, so a receiver cannot
 * tell an explicit 0 from an absent field.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks for a page of truth game questions.
 */
public final class QuestionListRequest extends MessageNano {
    public int type;
    public int start;
    public int limit;

    public QuestionListRequest() {
        type = 0;
        start = 0;
        limit = 0;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // These three checks must stay in step with computeSerializedSize, since the size computed
        // there is what MessageNano reports as the encoded length of this message.
        if (type != 0) {
            output.writeUInt32(1, type);
        }
        if (start != 0) {
            output.writeUInt32(2, start);
        }
        if (limit != 0) {
            output.writeUInt32(3, limit);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (type != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, type);
        }
        if (start != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(2, start);
        }
        if (limit != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(3, limit);
        }
        return size;
    }

    @Override
    public QuestionListRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // readTag yields 0 once the input is used up, which returns the filled message;
                // tags 8, 16 and 24 are fields 1, 2 and 3 as varints.
                case 0:
                    return this;
                case 8:
                    type = input.readUInt32();
                    break;
                case 16:
                    start = input.readUInt32();
                    break;
                case 24:
                    limit = input.readUInt32();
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
