/*
 * Serializes a repeated list of nested WingItem messages as protobuf field 1. writeTo and
 * computeSerializedSize skip null entries alike, and mergeFrom appends items parsed from tag 10.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A user's wing items.
 */
public final class UserWings extends MessageNano {
    public WingItem[] wings;

    public UserWings() {
        wings = WingItem.emptyArray();
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (wings != null && wings.length > 0) {
            for (int i = 0; i < wings.length; i++) {
                WingItem element = wings[i];
                // Null items are skipped, so they are not kept through a write and parse.
                if (element != null) {
                    output.writeMessage(1, element);
                }
            }
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (wings != null && wings.length > 0) {
            for (int i = 0; i < wings.length; i++) {
                WingItem element = wings[i];
                if (element != null) {
                    // Each item adds its 1-byte tag, a varint length and its own serialized size.
                    // This must mirror writeTo's null check, or the sized buffer won't fit the
                    // written bytes.
                    size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                }
            }
        }
        return size;
    }

    @Override
    public UserWings mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    // Starting at the existing length makes parsing append. Example: 2 items held
                    // and a run of 3 give 5, with the old items in slots 0 and 1.
                    int i = wings == null ? 0 : wings.length;
                    WingItem[] newArray = new WingItem[i + length];
                    if (i != 0) {
                        System.arraycopy(wings, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new WingItem();
                        input.readMessage(newArray[i]);
                        // Consumes the tag before each further item in the run. After the last
                        // item the next tag is left for the outer loop.
                        input.readTag();
                    }
                    newArray[i] = new WingItem();
                    input.readMessage(newArray[i]);
                    wings = newArray;
                    break;
                }
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
