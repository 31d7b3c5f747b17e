/*
 * Holds a list of MemberListEvent messages, one per room, each written as its own length-delimited
 * field-1 entry. The size computation walks the array the same way writeTo does, skipping null
 * slots. mergeFrom appends every run of field-1 entries to the existing array rather than
 * replacing it.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Info of rooms.
 */
public final class RoomInfoRsp extends MessageNano {
    public MemberListEvent[] rooms;

    public RoomInfoRsp() {
        rooms = MemberListEvent.emptyArray();
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (rooms != null && rooms.length > 0) {
            for (int i = 0; i < rooms.length; i++) {
                MemberListEvent element = rooms[i];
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
        if (rooms != null && rooms.length > 0) {
            // Each non-null element adds its tag, its length varint and its own serialized size;
            // null slots add nothing, matching writeTo.
            for (int i = 0; i < rooms.length; i++) {
                MemberListEvent element = rooms[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                }
            }
        }
        return size;
    }

    @Override
    public RoomInfoRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    // Counts the back-to-back field-1 entries starting with the one just tagged,
                    // without moving the read position.
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = rooms == null ? 0 : rooms.length;
                    MemberListEvent[] newArray = new MemberListEvent[i + length];
                    if (i != 0) {
                        System.arraycopy(rooms, 0, newArray, 0, i);
                    }
                    // A new MemberListEvent is built for each entry, and readTag between entries
                    // consumes the repeated tag; the last entry is read without it, so the
                    // following tag stays for the outer loop. With 2 existing rooms and a run of
                    // 3, the array grows to 5 and slots 2 to 4 are filled.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new MemberListEvent();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new MemberListEvent();
                    input.readMessage(newArray[i]);
                    rooms = newArray;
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
