/*
 * Holds two independent lists of DetailRecord messages, scoreList as field 1 and scoreInfo as
 * field 2, and converts them to and from the protobuf wire format. writeTo emits every non-null
 * element of each list as its own length-delimited entry, and computeSerializedSize sums the same
 * entries, so the two methods must change together. mergeFrom appends to whatever each list
 * already holds. Entries of the two fields may arrive interleaved, and each run of same-tag
 * entries is handled in one step.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Score lists of a room user.
 */
public final class GetRoomUserScoreListRsp extends MessageNano {
    public DetailRecord[] scoreList;
    public DetailRecord[] scoreInfo;

    /**
     * Both lists start as the shared empty array, so a fresh message serializes to zero bytes.
     */
    public GetRoomUserScoreListRsp() {
        scoreList = DetailRecord.emptyArray();
        scoreInfo = DetailRecord.emptyArray();
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // A null or empty list writes nothing. Null elements inside a list are skipped, so the
        // decoded list can be shorter than the one written.
        if (scoreList != null && scoreList.length > 0) {
            for (int i = 0; i < scoreList.length; i++) {
                DetailRecord element = scoreList[i];
                if (element != null) {
                    output.writeMessage(1, element);
                }
            }
        }
        if (scoreInfo != null && scoreInfo.length > 0) {
            for (int i = 0; i < scoreInfo.length; i++) {
                DetailRecord element = scoreInfo[i];
                if (element != null) {
                    output.writeMessage(2, element);
                }
            }
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (scoreList != null && scoreList.length > 0) {
            for (int i = 0; i < scoreList.length; i++) {
                DetailRecord element = scoreList[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                }
            }
        }
        if (scoreInfo != null && scoreInfo.length > 0) {
            for (int i = 0; i < scoreInfo.length; i++) {
                DetailRecord element = scoreInfo[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                }
            }
        }
        return size;
    }

    @Override
    public GetRoomUserScoreListRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    // The look-ahead count covers only consecutive tag 10 entries. An interleaved
                    // field 2 entry ends the run, and a later run of tag 10 grows the array again
                    // by copying the old part.
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = scoreList == null ? 0 : scoreList.length;
                    DetailRecord[] newArray = new DetailRecord[i + length];
                    if (i != 0) {
                        System.arraycopy(scoreList, 0, newArray, 0, i);
                    }
                    // Reads a message, then consumes the tag of the next entry in the run. The
                    // final element is read outside the loop, so the tag after the run is left for
                    // the outer readTag.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new DetailRecord();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new DetailRecord();
                    input.readMessage(newArray[i]);
                    scoreList = newArray;
                    break;
                }
                case 18: {
                    // Uses the same run handling as field 1, but for tag 18 (field 2,
                    // length-delimited) and the scoreInfo array.
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    int i = scoreInfo == null ? 0 : scoreInfo.length;
                    DetailRecord[] newArray = new DetailRecord[i + length];
                    if (i != 0) {
                        System.arraycopy(scoreInfo, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new DetailRecord();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new DetailRecord();
                    input.readMessage(newArray[i]);
                    scoreInfo = newArray;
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
