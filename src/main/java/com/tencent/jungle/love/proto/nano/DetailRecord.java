/*
 * Describes one record with a 64-bit id, a title, a content string and five small integer fields,
 * and encodes or decodes it as a protobuf message. id, title, content and category are always
 * written, while start, end, weight and state are left out when zero. computeSerializedSize must
 * add exactly the pieces writeTo emits, since that total serves as this message's length when it
 * is nested in another. mergeFrom accepts fields in any order, keeps the last value seen for each,
 * and filters category to its known values.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class DetailRecord extends MessageNano {

    private static volatile DetailRecord[] cachedEmpty = null;
    public long id;
    public String title;
    public String content;
    public int category;
    public int start;
    public int end;
    public int weight;
    public int state;

    public static DetailRecord[] emptyArray() {
        if (DetailRecord.cachedEmpty == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (DetailRecord.cachedEmpty == null) {
                    cachedEmpty = new DetailRecord[0];
                }
            }
        }
        return DetailRecord.cachedEmpty;
    }

    public DetailRecord() {
        this.id = 0L;
        this.title = "";
        this.content = "";
        this.category = 0;
        this.start = 0;
        this.end = 0;
        this.weight = 0;
        this.state = 0;
        // -1 means no size is cached yet; the runtime fills it in on first use.
        this.cachedSize = -1;
    }

    @Override
    public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
        // These four go out unconditionally, so an empty title still costs a tag byte plus a zero
        // length byte.
        output.writeInt64(1, this.id);
        output.writeString(2, this.title);
        output.writeString(3, this.content);
        output.writeInt32(4, this.category);
        // Written as unsigned 32-bit varints and read back with readInt32, which returns the same
        // int bits; a value such as 300 round-trips as two varint bytes.
        if (this.start != 0) {
            output.writeUInt32(5, this.start);
        }
        if (this.end != 0) {
            output.writeUInt32(6, this.end);
        }
        if (this.weight != 0) {
            output.writeUInt32(7, this.weight);
        }
        if (this.state != 0) {
            output.writeUInt32(8, this.state);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt64Size(1, this.id);
        size += CodedOutputByteBufferNano.computeStringSize(2, this.title);
        size += CodedOutputByteBufferNano.computeStringSize(3, this.content);
        size += CodedOutputByteBufferNano.computeInt32Size(4, this.category);
        if (this.start != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(5, this.start);
        }
        if (this.end != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(6, this.end);
        }
        if (this.weight != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(7, this.weight);
        }
        if (this.state != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(8, this.state);
        }
        return size;
    }

    @Override
    public DetailRecord mergeFrom(final CodedInputByteBufferNano input) throws IOException {
        while (true) {
            final int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.id = input.readInt64();
                    continue;
                case 18:
                    this.title = input.readString();
                    continue;
                case 26:
                    this.content = input.readString();
                    continue;
                // Tag 32 is field 4 with varint wire type (4 << 3 = 32). A value outside 0–2, say
                // 7, is consumed and dropped, and category keeps whatever it held before.
                case 32: {
                    // unknown enum values are ignored
                    final int value = input.readInt32();
                    switch (value) {
                        case 0:
                        case 1:
                        case 2: {
                            this.category = value;
                            continue;
                        }
                        default:
                            continue;
                    }
                }
                // Tags 40, 48, 56 and 64 are fields 5 through 8 as varints; each read overwrites
                // its field, so a field that appears twice keeps the later value.
                case 40:
                    this.start = input.readInt32();
                    continue;
                case 48:
                    this.end = input.readInt32();
                    continue;
                case 56:
                    this.weight = input.readInt32();
                    continue;
                case 64:
                    this.state = input.readInt32();
                    continue;
                default:
                    // parseUnknownField skips fields this message has no case for; it returns
                    // false on an end-group tag, which ends this message's parse.
                    if (WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                    }
                    return this;
            }
        }
    }
}
