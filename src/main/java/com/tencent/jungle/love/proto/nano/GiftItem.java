/*
 * Holds one gift entry as six scalar fields and moves it to and from the protobuf nano wire
 * format. writeTo emits each field only when it differs from its default (0 or the empty string),
 * and computeSerializedSize adds the same fields under the same tests, so the two must change
 * together. mergeFrom reads tags until the input ends, overwrites the fields it knows and skips
 * the others. GiftList builds its item arrays from this class and from emptyArray.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class GiftItem extends MessageNano {
    /**
     * Shared zero-length array created on the first emptyArray call; volatile so the
     * double-checked lazy init publishes a fully built array to other threads.
     */
    private static volatile GiftItem[] _emptyArray;
    public int itemId;
    public int count;
    public String label;
    public int priority;
    public int width;
    public int height;

    /**
     * Returns the same zero-length array on every call, used as the default for repeated GiftItem
     * fields so they start non-null without a new allocation.
     */
    public static GiftItem[] emptyArray() {
        if (GiftItem._emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (GiftItem._emptyArray == null) {
                    GiftItem._emptyArray = new GiftItem[0];
                }
            }
        }
        return GiftItem._emptyArray;
    }

    public GiftItem() {
        this.itemId = 0;
        this.count = 0;
        this.label = "";
        this.priority = 0;
        this.width = 0;
        this.height = 0;
        // -1 marks the serialized size as not yet computed, so MessageNano recomputes it through
        // computeSerializedSize the next time the size is requested.
        this.cachedSize = -1;
    }

    @Override
    public void writeTo(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        if (this.itemId != 0) {
            codedOutputByteBufferNano.writeUInt32(1, this.itemId);
        }
        if (this.count != 0) {
            codedOutputByteBufferNano.writeUInt32(2, this.count);
        }
        // label must be non-null here because equals is called on it; an empty label is treated as
        // unset and costs no bytes.
        if (!this.label.equals("")) {
            // Field numbers jump from 2 to 9; mergeFrom matches them by tag, e.g. field 9
            // length-delimited gives 9 << 3 | 2 = 74.
            codedOutputByteBufferNano.writeString(9, this.label);
        }
        if (this.priority != 0) {
            codedOutputByteBufferNano.writeUInt32(10, this.priority);
        }
        if (this.width != 0) {
            codedOutputByteBufferNano.writeUInt32(11, this.width);
        }
        if (this.height != 0) {
            codedOutputByteBufferNano.writeUInt32(12, this.height);
        }
        super.writeTo(codedOutputByteBufferNano);
    }

    @Override
    protected int computeSerializedSize() {
        int n = super.computeSerializedSize();
        // Each term counts tag plus value, e.g. itemId 5 adds 1 tag byte plus 1 varint byte = 2,
        // and a zero itemId adds nothing, matching writeTo.
        if (this.itemId != 0) {
            n += CodedOutputByteBufferNano.computeUInt32Size(1, this.itemId);
        }
        if (this.count != 0) {
            n += CodedOutputByteBufferNano.computeUInt32Size(2, this.count);
        }
        if (!this.label.equals("")) {
            n += CodedOutputByteBufferNano.computeStringSize(9, this.label);
        }
        if (this.priority != 0) {
            n += CodedOutputByteBufferNano.computeUInt32Size(10, this.priority);
        }
        if (this.width != 0) {
            n += CodedOutputByteBufferNano.computeUInt32Size(11, this.width);
        }
        if (this.height != 0) {
            n += CodedOutputByteBufferNano.computeUInt32Size(12, this.height);
        }
        return n;
    }

    @Override
    public MessageNano mergeFrom(final CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // A tag is the field number shifted left by 3 with the wire type in the low bits; 0
            // means the input is exhausted.
            final int tag = input.readTag();
            switch (tag) {
                case 0: {
                    return this;
                }
                case 8: {
                    // Read back as int32 although written with writeUInt32; both use the same 32
                    // bits, so the int value comes back unchanged.
                    this.itemId = input.readInt32();
                    continue;
                }
                case 16: {
                    this.count = input.readInt32();
                    continue;
                }
                case 74: {
                    this.label = input.readString();
                    continue;
                }
                case 80: {
                    this.priority = input.readInt32();
                    continue;
                }
                case 88: {
                    this.width = input.readInt32();
                    continue;
                }
                case 96: {
                    this.height = input.readInt32();
                    continue;
                }
                default: {
                    // Unknown fields are skipped; a false result (an end-group tag) stops the
                    // parse and returns what was merged so far.
                    if (WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                    }
                    return this;
                }
            }
        }
    }
}
