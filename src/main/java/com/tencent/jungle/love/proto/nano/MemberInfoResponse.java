/*
 * Maps a list of MemberInfo entries, all under field 1, to and from the protobuf wire format.
 * writeTo writes each non-null entry as its own length-delimited message. computeSerializedSize
 * sums the same entries. mergeFrom appends each run of adjacent field-1 entries to the list
 * already held.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Info of room members.
 */
public final class MemberInfoResponse extends MessageNano {
    /**
     * Starts as the shared empty array. Null or null elements are accepted when writing and
     * produce no bytes.
     */
    public MemberInfo[] infos;

    public MemberInfoResponse() {
        infos = MemberInfo.emptyArray();
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Order in the array is kept on the wire, and mergeFrom rebuilds the entries in that
        // order.
        if (infos != null && infos.length > 0) {
            for (int i = 0; i < infos.length; i++) {
                MemberInfo element = infos[i];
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
        if (infos != null && infos.length > 0) {
            for (int i = 0; i < infos.length; i++) {
                MemberInfo element = infos[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                }
            }
        }
        return size;
    }

    /**
     * Tag 10 is field 1 with wire type 2. Any other nonzero tag is skipped.
     */
    @Override
    public MemberInfoResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // For example, with no entries held and 4 adjacent field-1 entries in the input, a
                // 4-slot array is filled. Slots 0 to 2 read their message and the next tag, and
                // slot 3 leaves the next tag to the outer loop.
                case 10: {
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = infos == null ? 0 : infos.length;
                    MemberInfo[] newArray = new MemberInfo[i + length];
                    if (i != 0) {
                        System.arraycopy(infos, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new MemberInfo();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new MemberInfo();
                    input.readMessage(newArray[i]);
                    infos = newArray;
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
