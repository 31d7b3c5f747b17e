/*
 * Sends a single uin as a protobuf nano message, field 1 encoded as uint32 in a Java int and left
 * out when zero.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks for a user's notice.
 */
public final class NoticeRequest extends MessageNano {
    /**
     * Held as an int and sent as uint32, unlike the 64-bit uin in NoticePush; a value above
     * Integer.MAX_VALUE is stored as a negative int and still encodes as its unsigned form.
     */
    public int uin;

    public NoticeRequest() {
        uin = 0;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (uin != 0) {
            output.writeUInt32(1, uin);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (uin != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, uin);
        }
        return size;
    }

    @Override
    public NoticeRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    // Tag 8 is field 1 with the varint wire type (1*8+0); when the field repeats,
                    // the last value is kept.
                    uin = input.readUInt32();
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
