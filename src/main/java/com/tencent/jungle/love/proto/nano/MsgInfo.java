/*
 * Wraps one string as a protobuf nano message. It writes the string as field 1 only when it is
 * non-empty and reads it back from tag 10, which is field 1 with the length-delimited wire type
 * (1*8+2).
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A chat message content.
 */
public final class MsgInfo extends MessageNano {
    public String content;

    public MsgInfo() {
        content = "";
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // content must be non-null; an empty content writes nothing, so a fresh MsgInfo serializes
        // to zero bytes.
        if (!content.equals("")) {
            output.writeString(1, content);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!content.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, content);
        }
        return size;
    }

    @Override
    public MsgInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    content = input.readString();
                    break;
                default:
                    // Unknown fields are skipped, not kept; MessageNano stores none, so they are
                    // lost if the message is written again.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
