package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Type, level and attribute of a gift in a gift push.
 */
public final class GiftInfo extends MessageNano {
    public int giftType;
    public int level;
    public int attribute2;

    public GiftInfo() {
        giftType = 0;
        level = 0;
        attribute2 = 0;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (giftType != 0) {
            output.writeUInt32(1, giftType);
        }
        if (level != 0) {
            output.writeUInt32(2, level);
        }
        if (attribute2 != 0) {
            output.writeUInt32(3, attribute2);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (giftType != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, giftType);
        }
        if (level != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(2, level);
        }
        if (attribute2 != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(3, attribute2);
        }
        return size;
    }

    @Override
    public GiftInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    giftType = input.readUInt32();
                    break;
                case 16:
                    level = input.readUInt32();
                    break;
                case 24:
                    attribute2 = input.readUInt32();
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
