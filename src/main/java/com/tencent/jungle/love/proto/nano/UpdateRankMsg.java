/*
 * Serializes a signed 64-bit room id (field 1), an unsigned list type (field 2) and two repeated
 * lists of nested DetailRecord messages (fields 3 and 4) in protobuf wire format. writeTo and
 * computeSerializedSize both walk the two arrays and skip null slots, so the written bytes and the
 * computed size agree. mergeFrom overwrites the scalars and appends every decoded record to the
 * matching array, so parsing into a reused instance accumulates entries rather than replacing
 * them.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Rank list update push.
 */
public final class UpdateRankMsg extends MessageNano {
    public long roomId;
    public int listType;
    public DetailRecord[] updateItems;
    public DetailRecord[] removeItems;

    public UpdateRankMsg() {
        roomId = 0L;
        listType = 0;
        // Both lists start as a shared zero-length array, so a new message reports empty lists
        // rather than null.
        updateItems = DetailRecord.emptyArray();
        removeItems = DetailRecord.emptyArray();
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (roomId != 0L) {
            output.writeInt64(1, roomId);
        }
        if (listType != 0) {
            output.writeUInt32(2, listType);
        }
        if (updateItems != null && updateItems.length > 0) {
            for (int i = 0; i < updateItems.length; i++) {
                DetailRecord element = updateItems[i];
                // Null slots are skipped, so they vanish on the wire and the receiver sees a
                // shorter list.
                if (element != null) {
                    output.writeMessage(3, element);
                }
            }
        }
        if (removeItems != null && removeItems.length > 0) {
            for (int i = 0; i < removeItems.length; i++) {
                DetailRecord element = removeItems[i];
                if (element != null) {
                    output.writeMessage(4, element);
                }
            }
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (roomId != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(1, roomId);
        }
        if (listType != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(2, listType);
        }
        if (updateItems != null && updateItems.length > 0) {
            for (int i = 0; i < updateItems.length; i++) {
                DetailRecord element = updateItems[i];
                if (element != null) {
                    // Each record costs its 1-byte tag, a varint length and its own serialized
                    // size, which the record also caches.
                    size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                }
            }
        }
        if (removeItems != null && removeItems.length > 0) {
            for (int i = 0; i < removeItems.length; i++) {
                DetailRecord element = removeItems[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                }
            }
        }
        return size;
    }

    @Override
    public UpdateRankMsg mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    roomId = input.readInt64();
                    break;
                case 16:
                    listType = input.readUInt32();
                    break;
                case 26: {
                    // Counts consecutive tag-26 entries from here, including the current one, and
                    // rewinds so they can be parsed into one enlarged array.
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                    int i = updateItems == null ? 0 : updateItems.length;
                    // Example: 1 record already held and 2 found give a 3-slot array, with the old
                    // record copied to slot 0 and the new ones parsed into slots 1 and 2.
                    DetailRecord[] newArray = new DetailRecord[i + length];
                    if (i != 0) {
                        System.arraycopy(updateItems, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new DetailRecord();
                        // readMessage reads the length prefix and parses only that many bytes into
                        // the new record.
                        input.readMessage(newArray[i]);
                        // Consumes the next tag 26 between records. After the final record no tag
                        // is read, which leaves the following tag for the outer loop.
                        input.readTag();
                    }
                    newArray[i] = new DetailRecord();
                    input.readMessage(newArray[i]);
                    updateItems = newArray;
                    break;
                }
                case 34: {
                    // Same counting as for field 3, but for tag 34 and the removal list. The two
                    // lists grow independently.
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                    int i = removeItems == null ? 0 : removeItems.length;
                    DetailRecord[] newArray = new DetailRecord[i + length];
                    if (i != 0) {
                        System.arraycopy(removeItems, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new DetailRecord();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new DetailRecord();
                    input.readMessage(newArray[i]);
                    removeItems = newArray;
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
