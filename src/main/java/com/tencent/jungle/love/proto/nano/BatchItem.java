/*
 * Holds one entry pairing a 64-bit id with an optional UserWings and an optional GiftList, and
 * converts it to and from the protobuf wire format through the nano runtime. writeTo and
 * computeSerializedSize walk the same fields in the same order with the same null checks, so the
 * reported size equals the bytes written. mergeFrom reads tagged fields until the input ends and
 * fills or merges into those same fields.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class BatchItem extends MessageNano {

    /**
     * Zero-length array shared by every caller of emptyArray, created once on the first call.
     */
    private static volatile BatchItem[] cachedEmpty = null;
    public long id;
    public UserWings user;
    public GiftList audit;

    /**
     * Double-checked lazy init: the volatile read skips the lock once the array exists, and the
     * second check under the lock keeps two racing threads from each building one.
     */
    public static BatchItem[] emptyArray() {
        if (BatchItem.cachedEmpty == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (BatchItem.cachedEmpty == null) {
                    cachedEmpty = new BatchItem[0];
                }
            }
        }
        return BatchItem.cachedEmpty;
    }

    public BatchItem() {
        this.id = 0L;
        this.user = null;
        this.audit = null;
        // -1 marks the size as not yet computed, so the runtime calls computeSerializedSize on
        // first use.
        this.cachedSize = -1;
    }

    @Override
    public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
        // id is written even when it is 0, so every encoding carries field 1.
        output.writeInt64(1, this.id);
        if (this.user != null) {
            output.writeMessage(2, this.user);
        }
        if (this.audit != null) {
            output.writeMessage(3, this.audit);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt64Size(1, this.id);
        if (this.user != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, this.user);
        }
        if (this.audit != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, this.audit);
        }
        return size;
    }

    @Override
    public BatchItem mergeFrom(final CodedInputByteBufferNano input) throws IOException {
        while (true) {
            final int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.id = input.readInt64();
                    continue;
                case 18:
                    // Tag 18 is field 2, length-delimited (2 << 3 | 2). An existing UserWings is
                    // reused, so a second occurrence of field 2 merges into the first instead of
                    // replacing it.
                    if (this.user == null) {
                        this.user = new UserWings();
                    }
                    input.readMessage(this.user);
                    continue;
                case 26:
                    if (this.audit == null) {
                        this.audit = new GiftList();
                    }
                    input.readMessage(this.audit);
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
