/*
 * Holds one list of StatRecord messages as repeated length-delimited field 1 and converts it to
 * and from the protobuf wire format. writeTo and computeSerializedSize walk the list the same way
 * and skip null elements. mergeFrom appends each run of incoming entries to the list already held.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Weekly score list of a room user.
 */
public final class GetWeeklyScoreListRsp extends MessageNano {
    public StatRecord[] weeklyScoreList;

    public GetWeeklyScoreListRsp() {
        // Begins with the shared zero-length StatRecord array, so an unset list writes nothing.
        weeklyScoreList = StatRecord.emptyArray();
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Each element is written as its own tag, length and body; a null list is treated like an
        // empty one.
        if (weeklyScoreList != null && weeklyScoreList.length > 0) {
            for (int i = 0; i < weeklyScoreList.length; i++) {
                StatRecord element = weeklyScoreList[i];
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
        if (weeklyScoreList != null && weeklyScoreList.length > 0) {
            for (int i = 0; i < weeklyScoreList.length; i++) {
                StatRecord element = weeklyScoreList[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                }
            }
        }
        return size;
    }

    @Override
    public GetWeeklyScoreListRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    // The run count lets the array be sized once per run. With an empty list and a
                    // run of 1, newArray has one slot and the loop body is skipped; that single
                    // record is read below without consuming the following tag.
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = weeklyScoreList == null ? 0 : weeklyScoreList.length;
                    StatRecord[] newArray = new StatRecord[i + length];
                    if (i != 0) {
                        System.arraycopy(weeklyScoreList, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new StatRecord();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new StatRecord();
                    input.readMessage(newArray[i]);
                    weeklyScoreList = newArray;
                    break;
                }
                default:
                    // Stops at an end-group tag; any other unknown field is skipped.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
