/*
 * Wraps a repeated list of GiftItem messages under field 1, each written as its own
 * length-delimited entry. writeTo and computeSerializedSize both walk the array and skip null
 * slots, so nulls vanish on the wire. mergeFrom appends incoming items to the current array
 * instead of replacing it, so parsing twice into the same object concatenates both lists.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class GiftList extends MessageNano {
    public GiftItem[] items;

    public GiftList() {
        // Starts with the shared empty array so the field is non-null but nothing is allocated
        // until items are parsed.
        this.items = GiftItem.emptyArray();
        this.cachedSize = -1;
    }

    @Override
    public void writeTo(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        if (this.items != null && this.items.length > 0) {
            for (int i = 0; i < this.items.length; ++i) {
                final GiftItem giftItem = this.items[i];
                if (giftItem != null) {
                    codedOutputByteBufferNano.writeMessage(1, giftItem);
                }
            }
        }
        super.writeTo(codedOutputByteBufferNano);
    }

    @Override
    protected int computeSerializedSize() {
        // Sums computeMessageSize for every non-null item on top of the base size; i and n carry
        // the running total, and i holds the final sum when j reaches the end.
        int i = super.computeSerializedSize();
        if (this.items != null && this.items.length > 0) {
            int n = i;
            int j = 0;
            while (true) {
                i = n;
                if (j >= this.items.length) {
                    break;
                }
                final GiftItem giftItem = this.items[j];
                i = n;
                if (giftItem != null) {
                    i = n + CodedOutputByteBufferNano.computeMessageSize(1, giftItem);
                }
                ++j;
                n = i;
            }
        }
        return i;
    }

    @Override
    public MessageNano mergeFrom(final CodedInputByteBufferNano input) throws IOException {
        while (true) {
            final int tag = input.readTag();
            switch (tag) {
                case 0: {
                    return this;
                }
                case 10: {
                    // append the run of consecutive entries to the existing ones
                    final int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int length;
                    // A null array counts as empty, so parsing still works after items has been
                    // set to null.
                    if (this.items == null) {
                        length = 0;
                    }
                    else {
                        length = this.items.length;
                    }
                    final GiftItem[] items = new GiftItem[length + arrayLength];
                    int n = length;
                    if (length != 0) {
                        System.arraycopy(this.items, 0, items, 0, length);
                    }
                    // All but the last entry consume the following tag, which is the next entry's;
                    // the last one leaves the tag after the run for the outer loop to read.
                    while (n < items.length - 1) {
                        items[n] = new GiftItem();
                        input.readMessage(items[n]);
                        input.readTag();
                        ++n;
                    }
                    items[n] = new GiftItem();
                    input.readMessage(items[n]);
                    this.items = items;
                    continue;
                }
                default: {
                    if (WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                    }
                    return this;
                }
            }
        }
    }
}
