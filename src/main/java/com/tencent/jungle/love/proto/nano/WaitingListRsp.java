/*
 * A protobuf-nano message wrapping one optional ItemList in field 1; a null list is neither sized
 * nor written, and parsing allocates it only when the field appears.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The waiting list of a room.
 */
public final class WaitingListRsp extends MessageNano {
    public ItemList waitingList;

    public WaitingListRsp() {
        waitingList = null;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (waitingList != null) {
            output.writeMessage(1, waitingList);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (waitingList != null) {
            // computeMessageSize counts the tag, the length prefix and the nested message's own
            // size.
            size += CodedOutputByteBufferNano.computeMessageSize(1, waitingList);
        }
        return size;
    }

    @Override
    public WaitingListRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1 with length-delimited wire type (1 << 3 | 2).
                case 10:
                    if (waitingList == null) {
                        waitingList = new ItemList();
                    }
                    // Reading into an existing list merges, so a field that appears twice combines
                    // both copies instead of keeping only the last.
                    input.readMessage(waitingList);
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
