/*
 * Stores an id, a level and a key/value string pair and converts them to and from the protobuf
 * wire format. id and level are always written, key and value only when non-empty.
 * computeSerializedSize follows the same rules, so its total matches writeTo's output. mergeFrom
 * overwrites each field with the last value read for its tag.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class StatRecord extends MessageNano {

    /**
     * Zero-length array shared by all emptyArray callers, built once under
     * InternalNano.LAZY_INIT_LOCK with a check before and after taking the lock.
     */
    private static volatile StatRecord[] cachedEmpty = null;
    public long id;
    public int level;
    public String key;
    public String value;

    public static StatRecord[] emptyArray() {
        if (StatRecord.cachedEmpty == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (StatRecord.cachedEmpty == null) {
                    cachedEmpty = new StatRecord[0];
                }
            }
        }
        return StatRecord.cachedEmpty;
    }

    public StatRecord() {
        this.id = 0L;
        this.level = 0;
        this.key = "";
        this.value = "";
        this.cachedSize = -1;
    }

    @Override
    public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
        output.writeInt64(1, this.id);
        // level is always written, so a zero level costs 2 bytes: one tag byte for field 2 and one
        // zero varint byte.
        output.writeUInt32(2, this.level);
        if (!this.key.equals("")) {
            output.writeString(3, this.key);
        }
        if (!this.value.equals("")) {
            output.writeString(4, this.value);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt64Size(1, this.id);
        size += CodedOutputByteBufferNano.computeUInt32Size(2, this.level);
        // key and value must not be null, because equals is called on them here and in writeTo.
        if (!this.key.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.key);
        }
        if (!this.value.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.value);
        }
        return size;
    }

    @Override
    public StatRecord mergeFrom(final CodedInputByteBufferNano input) throws IOException {
        while (true) {
            final int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.id = input.readInt64();
                    continue;
                // Tag 16 is field 2 as a varint. level is written with writeUInt32 and read with
                // readInt32, which give back the same 32-bit value.
                case 16:
                    this.level = input.readInt32();
                    continue;
                case 26:
                    this.key = input.readString();
                    continue;
                // Tag 34 is field 4, length-delimited (4 << 3 | 2); a later occurrence replaces
                // the earlier string.
                case 34:
                    this.value = input.readString();
                    continue;
                default:
                    if (WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                    }
                    return this;
            }
        }
    }
}
