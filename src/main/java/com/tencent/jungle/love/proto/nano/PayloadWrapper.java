/*
 * Pairs an integer type with an optional nested EventInfo and moves both through the protobuf wire
 * format. type is omitted when zero and detail when null. writeTo and computeSerializedSize use
 * the same checks, so the reported size equals the bytes emitted. mergeFrom fills the fields from
 * tags 8 and 18.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class PayloadWrapper extends MessageNano {

    public int type;
    public EventInfo detail;

    public PayloadWrapper() {
        this.type = 0;
        this.detail = null;
        this.cachedSize = -1;
    }

    @Override
    public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
        if (this.type != 0) {
            output.writeUInt32(1, this.type);
        }
        if (this.detail != null) {
            // writeMessage writes the tag, then detail's serialized size as a length prefix, then
            // detail's own bytes.
            output.writeMessage(2, this.detail);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.type != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, this.type);
        }
        if (this.detail != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, this.detail);
        }
        return size;
    }

    @Override
    public PayloadWrapper mergeFrom(final CodedInputByteBufferNano input) throws IOException {
        while (true) {
            final int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.type = input.readInt32();
                    continue;
                case 18:
                    // Tag 18 is field 2, length-delimited. An existing EventInfo is kept, so
                    // repeated occurrences of field 2 merge into one instance.
                    if (this.detail == null) {
                        this.detail = new EventInfo();
                    }
                    input.readMessage(this.detail);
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
