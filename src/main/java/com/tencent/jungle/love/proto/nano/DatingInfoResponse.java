/*
 * Wraps one optional HeaderInfo message as protobuf field 1. A null field is left out when
 * writing, and reading creates the HeaderInfo on first use and merges later occurrences into it.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The dating info of a room.
 */
public final class DatingInfoResponse extends MessageNano {
    public HeaderInfo datingInfo;

    public DatingInfoResponse() {
        datingInfo = null;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // A non-null HeaderInfo whose own fields serialize to nothing is still written, as a tag
        // and a zero length, so the receiver sees the field as present.
        if (datingInfo != null) {
            output.writeMessage(1, datingInfo);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (datingInfo != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, datingInfo);
        }
        return size;
    }

    @Override
    public DatingInfoResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    // Merging into the existing object means two field-1 entries combine field by
                    // field rather than the second replacing the first.
                    if (datingInfo == null) {
                        datingInfo = new HeaderInfo();
                    }
                    input.readMessage(datingInfo);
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
