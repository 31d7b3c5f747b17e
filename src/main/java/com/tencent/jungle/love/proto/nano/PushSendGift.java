/*
 * Wraps one nested gift message for a push and converts it to and from protobuf field 1, encoded
 * as a length-prefixed submessage. parseFrom builds a fresh instance and decodes a whole byte
 * array into it through mergeFrom.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Push carrying a sent gift.
 */
public final class PushSendGift extends MessageNano {
    public GiftPush gift;

    public PushSendGift() {
        gift = null;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (gift != null) {
            output.writeMessage(1, gift);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (gift != null) {
            // computeMessageSize adds the tag, the length varint and the gift's own serialized
            // size; a null gift adds nothing, and writeTo skips it too.
            size += CodedOutputByteBufferNano.computeMessageSize(1, gift);
        }
        return size;
    }

    @Override
    public PushSendGift mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    // An existing gift is reused, so a second field-1 occurrence merges into it
                    // instead of replacing it; tag 10 is field 1 with length-delimited wire type.
                    if (gift == null) {
                        gift = new GiftPush();
                    }
                    input.readMessage(gift);
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static PushSendGift parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new PushSendGift(), data);
    }
}
