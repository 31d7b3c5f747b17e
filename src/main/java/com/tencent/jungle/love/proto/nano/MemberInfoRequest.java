/*
 * Maps a request for members of a room to and from the protobuf wire format. It holds a list of
 * 64-bit uids under field 1 and a roomId under field 2. writeTo emits each uid with its own tag.
 * mergeFrom accepts field 1 either as separate tagged values or as one packed, length-delimited
 * block, and appends in both cases. computeSerializedSize counts one tag per uid, to match the
 * unpacked form that writeTo produces.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks for the info of room members.
 */
public final class MemberInfoRequest extends MessageNano {
    /**
     * Defaults to the library's shared empty long array. A uid of 0 is still written, because only
     * the array length is checked.
     */
    public long[] uids;
    public int roomId;

    public MemberInfoRequest() {
        uids = WireFormatNano.EMPTY_LONG_ARRAY;
        roomId = 0;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Unpacked form: each uid is preceded by the field-1 varint tag, including uids equal to
        // 0.
        if (uids != null && uids.length > 0) {
            for (int i = 0; i < uids.length; i++) {
                output.writeInt64(1, uids[i]);
            }
        }
        if (roomId != 0) {
            output.writeUInt32(2, roomId);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Sums the varint sizes of the values, then adds one tag size per uid. For example, uids
        // {5, 300} give 1 + 2 value bytes plus 2 one-byte tags, which is 5 bytes.
        if (uids != null && uids.length > 0) {
            int count = 0;
            int dataSize = 0;
            for (int i = 0; i < uids.length; i++) {
                count++;
                dataSize += CodedOutputByteBufferNano.computeInt64SizeNoTag(uids[i]);
            }
            size += dataSize + count * CodedOutputByteBufferNano.computeTagSize(1);
        }
        if (roomId != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(2, roomId);
        }
        return size;
    }

    @Override
    public MemberInfoRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 8 is the unpacked form. The adjacent run is counted and appended in one
                // step, with the next tag consumed after every element but the last.
                case 8: {
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 8);
                    int i = uids == null ? 0 : uids.length;
                    long[] newArray = new long[i + length];
                    if (i != 0) {
                        System.arraycopy(uids, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readInt64();
                        input.readTag();
                    }
                    newArray[i] = input.readInt64();
                    uids = newArray;
                    break;
                }
                // Tag 10 is the packed form. One length prefix covers varints written back to back
                // with no tags between them.
                case 10: {
                    // pushLimit caps reads at the block length, so the counting loop below stops
                    // at the block's end instead of reading into the fields that follow.
                    int limit = input.pushLimit(input.readRawVarint32());
                    int startPos = input.getPosition();
                    int length = 0;
                    // The values are read once only to count them, because the block length does
                    // not give the count of varints.
                    while (input.getBytesUntilLimit() > 0) {
                        input.readInt64();
                        length++;
                    }
                    // The rewind goes back to the first value, so the second pass can store them
                    // into an array of the exact size.
                    input.rewindToPosition(startPos);
                    int i = uids == null ? 0 : uids.length;
                    long[] newArray = new long[i + length];
                    if (i != 0) {
                        System.arraycopy(uids, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length; i++) {
                        newArray[i] = input.readInt64();
                    }
                    uids = newArray;
                    // Restores the outer limit so that parsing can go on after the packed block.
                    input.popLimit(limit);
                    break;
                }
                case 16:
                    roomId = input.readUInt32();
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
