/*
 * Encodes a request with a type as field 1, repeated 64-bit uids as field 2 and an optional nested
 * RoomInfo as field 3. writeTo always emits type and emits uids unpacked with one tag per value,
 * and computeSerializedSize mirrors that exactly. mergeFrom accepts uids in both unpacked (tag 16)
 * and packed (tag 18) form. It appends them to any uids already held, so parsing into a reused
 * object accumulates rather than resets the list.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class UserInfoRequest
        extends MessageNano {
    /**
     * Defaults to 1. mergeFrom stores only wire values 1 and 2 and drops any other value, keeping
     * the previous one.
     */
    public int type = 1;
    /**
     * Starts as the shared empty array, so a fresh request writes and counts no uids.
     */
    public long[] uids = WireFormatNano.EMPTY_LONG_ARRAY;
    public RoomInfo roomInfo = null;

    public UserInfoRequest() {
        this.cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
        output.writeInt32(1, this.type);
        if ((this.uids != null) && (this.uids.length > 0)) {
            for (int i = 0; i < this.uids.length; i++) {
                output.writeInt64(2, this.uids[i]);
            }
        }
        if (this.roomInfo != null) {
            output.writeMessage(3, this.roomInfo);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        // type is always counted, matching the unconditional write in writeTo.
        int k = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.type);
        int j = k;
        if (this.uids != null) {
            j = k;
            if (this.uids.length > 0) {
                int m = 0;
                int i = 0;
                while (i < this.uids.length) {
                    m += CodedOutputByteBufferNano.computeInt64SizeNoTag(this.uids[i]);
                    i += 1;
                }
                // Adds one tag byte per value, since tag 16 fits in one byte, plus each varint
                // length. For uids {5, 70000} that is 1 + 3 + 2 = 6 bytes.
                j = k + m + this.uids.length * 1;
            }
        }
        k = j;
        if (this.roomInfo != null) {
            k = j + CodedOutputByteBufferNano.computeMessageSize(3, this.roomInfo);
        }
        return k;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input)
            throws IOException {
        for (; ; ) {
            int j = input.readTag();
            int k;
            int i;
            switch (j) {
                default:
                    if (WireFormatNano.parseUnknownField(input, j)) {
                        continue;
                    }
                    return this;
                case 0:
                    return this;
                case 8:
                    k = input.readInt32();
                    switch (k) {
                        default:
                            break;
                        case 1:
                        case 2:
                            this.type = k;
                    }
                    break;
                case 16:
                    // Sizes the merged array in one step: the existing uids plus the consecutive
                    // tag-16 entries ahead. For example, 1 existing and 2 incoming gives length 3,
                    // with the old value copied to index 0.
                    i = WireFormatNano.getRepeatedFieldArrayLength(input, 16);
                    if (this.uids == null) {
                        j = 0;
                    } else {
                        j = this.uids.length;
                    }
                    long[] arrayOfLong = new long[i + j];
                    k = j;
                    if (j != 0) {
                        System.arraycopy(this.uids, 0, arrayOfLong, 0, j);
                    }
                    // Reading a tag after each value but the last consumes the repeated tag 16
                    // that precedes the next value. The tag after the last value stays for the
                    // outer loop.
                    while (k < arrayOfLong.length - 1) {
                        arrayOfLong[k] = input.readInt64();
                        input.readTag();
                        k += 1;
                    }
                    arrayOfLong[k] = input.readInt64();
                    this.uids = arrayOfLong;
                    continue;
                case 18:
                    // Packed encoding: count the values first, then read them
                    k = input.pushLimit(input.readInt32());
                    j = input.getPosition();
                    i = 0;
                    // Counts the values by reading them once, then rewinds to the block start so
                    // the second loop fills the exactly sized array.
                    while (input.getBytesUntilLimit() > 0) {
                        input.readInt64();
                        i += 1;
                    }
                    input.rewindToPosition(j);
                    if (this.uids == null) {
                        j = 0;
                    } else {
                        j = this.uids.length;
                    }
                    long[] arrayOfPackedLong = new long[i + j];
                    i = j;
                    if (j != 0) {
                        System.arraycopy(this.uids, 0, arrayOfPackedLong, 0, j);
                    }
                    while (i < arrayOfPackedLong.length) {
                        arrayOfPackedLong[i] = input.readInt64();
                        i += 1;
                    }
                    this.uids = arrayOfPackedLong;
                    input.popLimit(k);
                    break;
                // Tag 26 merges into the existing RoomInfo if one is set, creating it only when
                // null.
                case 26:
                    if (this.roomInfo == null) {
                        this.roomInfo = new RoomInfo();
                    }
                    input.readMessage(this.roomInfo);
            }
        }
    }
}
