/*
 * Wraps a repeated list of MediaItem messages and one optional UserWings message for protobuf
 * encoding with the nano runtime. writeTo and computeSerializedSize walk the same fields in the
 * same order and skip the same null entries, so the reported size matches the bytes written.
 * mergeFrom appends incoming items to the current array and merges user data into any existing
 * UserWings object.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A user's badges and wing items.
 */
public final class BadgeListRsp extends MessageNano {
    public MediaItem[] items;
    public UserWings userInfo;

    public BadgeListRsp() {
        items = MediaItem.emptyArray();
        userInfo = null;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                MediaItem element = items[i];
                // Null array slots are skipped, so an array of three with one null writes two
                // field-1 messages.
                if (element != null) {
                    output.writeMessage(1, element);
                }
            }
        }
        if (userInfo != null) {
            output.writeMessage(2, userInfo);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                MediaItem element = items[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                }
            }
        }
        if (userInfo != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, userInfo);
        }
        return size;
    }

    @Override
    public BadgeListRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    // Tag 10 is field 1, length-delimited. The library counts how many tag-10
                    // entries follow in a row, so the array grows once per run: with 2 items held
                    // and a run of 3, newArray has 5 slots and slots 2 to 4 are filled.
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = items == null ? 0 : items.length;
                    MediaItem[] newArray = new MediaItem[i + length];
                    if (i != 0) {
                        System.arraycopy(items, 0, newArray, 0, i);
                    }
                    // Each pass but the last consumes the next tag, which the count above showed
                    // is another tag 10; the last message is read after the loop so that its
                    // following tag is left for readTag at the top.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new MediaItem();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new MediaItem();
                    input.readMessage(newArray[i]);
                    items = newArray;
                    break;
                }
                case 18:
                    // An existing UserWings is merged into, so fields missing from the new bytes
                    // keep their old values.
                    if (userInfo == null) {
                        userInfo = new UserWings();
                    }
                    input.readMessage(userInfo);
                    break;
                default:
                    // The unknown field is skipped and not kept; if the library reports it can't
                    // be skipped, parsing stops and the fields read so far are returned.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
