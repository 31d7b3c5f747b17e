/*
 * Asks with an id type and a list of 64-bit ids, as a protobuf nano message. writeTo emits each id
 * as its own field-2 entry, and computeSerializedSize counts value bytes plus one tag per id.
 * mergeFrom accepts ids either with one tag per value (tag 16) or packed into one length-delimited
 * block (tag 18), and appends them to whatever ids already holds.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks for the photo lists of users.
 */
public final class PhotoListReq extends MessageNano {
    public int idType;
    public long[] ids;

    public PhotoListReq() {
        idType = 0;
        ids = WireFormatNano.EMPTY_LONG_ARRAY;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (idType != 0) {
            output.writeUInt32(1, idType);
        }
        if (ids != null && ids.length > 0) {
            for (int i = 0; i < ids.length; i++) {
                output.writeInt64(2, ids[i]);
            }
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (idType != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, idType);
        }
        if (ids != null && ids.length > 0) {
            // Example: ids {1, 300} give dataSize 1+2 = 3 and count 2; field 2's tag is one byte,
            // so 3 + 2*1 = 5 bytes are added.
            int count = 0;
            int dataSize = 0;
            for (int i = 0; i < ids.length; i++) {
                count++;
                dataSize += CodedOutputByteBufferNano.computeInt64SizeNoTag(ids[i]);
            }
            size += dataSize + count * CodedOutputByteBufferNano.computeTagSize(2);
        }
        return size;
    }

    @Override
    public PhotoListReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    idType = input.readUInt32();
                    break;
                case 16: {
                    // Counts this entry and the consecutive same-tag entries after it, then
                    // rewinds, so the array is sized once; 3 such entries onto 2 existing ids make
                    // an array of 5.
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 16);
                    int i = ids == null ? 0 : ids.length;
                    long[] newArray = new long[i + length];
                    if (i != 0) {
                        System.arraycopy(ids, 0, newArray, 0, i);
                    }
                    // Each pass reads a value and then consumes the next entry's tag; the last
                    // value is read after the loop, so the tag that follows it is left for the
                    // outer readTag.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readInt64();
                        input.readTag();
                    }
                    newArray[i] = input.readInt64();
                    ids = newArray;
                    break;
                }
                case 18: {
                    // Packed form: the length prefix bounds the block, a first pass counts varints
                    // up to that bound, and the rewind lets a second pass store them; a block of
                    // bytes 01 02 holds 2 ids.
                    int limit = input.pushLimit(input.readRawVarint32());
                    int startPos = input.getPosition();
                    int length = 0;
                    while (input.getBytesUntilLimit() > 0) {
                        input.readInt64();
                        length++;
                    }
                    input.rewindToPosition(startPos);
                    int i = ids == null ? 0 : ids.length;
                    long[] newArray = new long[i + length];
                    if (i != 0) {
                        System.arraycopy(ids, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length; i++) {
                        newArray[i] = input.readInt64();
                    }
                    ids = newArray;
                    // Restores the outer limit so reading continues after the packed block.
                    input.popLimit(limit);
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
