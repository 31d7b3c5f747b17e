/*
 * Carries a list of GiftInfo messages plus an unsigned total and converts them to and from the
 * protobuf wire format. Each gift is written as its own length-delimited field 1 entry and total
 * as varint field 2. writeTo and computeSerializedSize both leave out null entries and a zero
 * total, so the computed size matches what is written. mergeFrom appends incoming gifts to any
 * already held rather than replacing them.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The gift list.
 */
public final class GetGiftListRsp extends MessageNano {
    public GiftInfo[] gifts;
    public int total;

    public GetGiftListRsp() {
        // Starts from the shared zero-length array, so a new message holds an empty list rather
        // than null.
        gifts = GiftInfo.emptyArray();
        total = 0;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (gifts != null && gifts.length > 0) {
            for (int i = 0; i < gifts.length; i++) {
                GiftInfo element = gifts[i];
                if (element != null) {
                    output.writeMessage(1, element);
                }
            }
        }
        if (total != 0) {
            output.writeUInt32(2, total);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (gifts != null && gifts.length > 0) {
            for (int i = 0; i < gifts.length; i++) {
                GiftInfo element = gifts[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                }
            }
        }
        if (total != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(2, total);
        }
        return size;
    }

    @Override
    public GetGiftListRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    // Counts how many field 1 entries follow back to back, without consuming them,
                    // so the array is grown once per run. With 2 gifts held and 3 consecutive
                    // entries, newArray has 5 slots: the loop fills slots 2 and 3 and reads the
                    // next tag after each, and slot 4 is read last without consuming the tag that
                    // follows, which the outer loop then reads.
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = gifts == null ? 0 : gifts.length;
                    GiftInfo[] newArray = new GiftInfo[i + length];
                    if (i != 0) {
                        System.arraycopy(gifts, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new GiftInfo();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new GiftInfo();
                    input.readMessage(newArray[i]);
                    gifts = newArray;
                    break;
                }
                case 16:
                    total = input.readUInt32();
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
