/*
 * Serializes a page of signed 64-bit uids (repeated field 1) plus six unsigned 32-bit values
 * (fields 2 to 7), with a static parseFrom for byte arrays. writeTo emits each uid as its own
 * tagged varint. mergeFrom accepts both that unpacked form (tag 8) and the packed form (tag 10)
 * and appends to whatever uids the instance already holds. computeSerializedSize must follow
 * writeTo's conditions exactly, so that a buffer sized from it matches the bytes written.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A page of the uids in a room.
 */
public final class UidListResponse extends MessageNano {
    public long[] uids;
    public int page;
    public int pageSize;
    public int memberCount;
    public int seq;
    public int refreshIntervalSec;
    public int roomTag;

    public UidListResponse() {
        // A shared empty array rather than null, so a new response reports zero uids.
        uids = WireFormatNano.EMPTY_LONG_ARRAY;
        page = 0;
        pageSize = 0;
        memberCount = 0;
        seq = 0;
        refreshIntervalSec = 0;
        roomTag = 0;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // An empty array writes nothing, so an empty list and a null one look alike on the wire.
        if (uids != null && uids.length > 0) {
            for (int i = 0; i < uids.length; i++) {
                output.writeInt64(1, uids[i]);
            }
        }
        if (page != 0) {
            output.writeUInt32(2, page);
        }
        if (pageSize != 0) {
            output.writeUInt32(3, pageSize);
        }
        if (memberCount != 0) {
            output.writeUInt32(4, memberCount);
        }
        if (seq != 0) {
            output.writeUInt32(5, seq);
        }
        if (refreshIntervalSec != 0) {
            output.writeUInt32(6, refreshIntervalSec);
        }
        if (roomTag != 0) {
            output.writeUInt32(7, roomTag);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (uids != null && uids.length > 0) {
            int count = 0;
            int dataSize = 0;
            for (int i = 0; i < uids.length; i++) {
                count++;
                dataSize += CodedOutputByteBufferNano.computeInt64SizeNoTag(uids[i]);
            }
            // Every element shares field 1's 1-byte tag. Example: uids {5, 300} give dataSize 1 +
            // 2 = 3 and count 2, so 5 bytes.
            size += dataSize + count * CodedOutputByteBufferNano.computeTagSize(1);
        }
        if (page != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(2, page);
        }
        if (pageSize != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(3, pageSize);
        }
        if (memberCount != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(4, memberCount);
        }
        if (seq != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(5, seq);
        }
        if (refreshIntervalSec != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(6, refreshIntervalSec);
        }
        if (roomTag != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(7, roomTag);
        }
        return size;
    }

    @Override
    public UidListResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8: {
                    // Counts how many consecutive tag-8 entries start here, including the one
                    // whose tag was just read, then rewinds so they can be read below.
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 8);
                    // Starts at the existing length so that new uids are appended. Example: 2 held
                    // and 3 found give a 5-slot array with the new values at 2 to 4.
                    int i = uids == null ? 0 : uids.length;
                    long[] newArray = new long[i + length];
                    if (i != 0) {
                        System.arraycopy(uids, 0, newArray, 0, i);
                    }
                    // Each value but the last is followed by its tag, which is consumed here. The
                    // tag after the last value is left for the outer loop, since it may belong to
                    // another field.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readInt64();
                        input.readTag();
                    }
                    newArray[i] = input.readInt64();
                    uids = newArray;
                    break;
                }
                case 10: {
                    // In the packed form one length prefix is followed by raw varints, and the
                    // pushed limit keeps the reads inside that run.
                    int limit = input.pushLimit(input.readRawVarint32());
                    int startPos = input.getPosition();
                    int length = 0;
                    // A first pass counts the varints so the array can be sized exactly, then the
                    // position is rewound for the real read.
                    while (input.getBytesUntilLimit() > 0) {
                        input.readInt64();
                        length++;
                    }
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
                    // Restores the outer limit so parsing continues after the packed run.
                    input.popLimit(limit);
                    break;
                }
                case 16:
                    page = input.readUInt32();
                    break;
                case 24:
                    pageSize = input.readUInt32();
                    break;
                case 32:
                    memberCount = input.readUInt32();
                    break;
                case 40:
                    seq = input.readUInt32();
                    break;
                case 48:
                    refreshIntervalSec = input.readUInt32();
                    break;
                case 56:
                    roomTag = input.readUInt32();
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * Builds a fresh instance from a whole buffer. Wire-format errors surface as
     * InvalidProtocolBufferNanoException.
     */
    public static UidListResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new UidListResponse(), data);
    }
}
