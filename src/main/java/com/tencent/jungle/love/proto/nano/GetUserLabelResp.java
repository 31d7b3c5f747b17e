/*
 * Response wrapping one optional UserLabelDTO message as length-delimited field 1. A null field is
 * neither written nor counted in the size, and mergeFrom reads tag 10 into it.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A user's label.
 */
public final class GetUserLabelResp extends MessageNano {
    public UserLabelDTO userLabelDTO;

    public GetUserLabelResp() {
        // Null means absent, and it is the only state in which nothing is written for field 1.
        userLabelDTO = null;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (userLabelDTO != null) {
            output.writeMessage(1, userLabelDTO);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (userLabelDTO != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, userLabelDTO);
        }
        return size;
    }

    @Override
    public GetUserLabelResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    // If a label is already held, from a repeated field 1 entry or an earlier
                    // merge, the input merges into that object instead of replacing it. Fields set
                    // earlier survive unless the input sets them again.
                    if (userLabelDTO == null) {
                        userLabelDTO = new UserLabelDTO();
                    }
                    input.readMessage(userLabelDTO);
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
