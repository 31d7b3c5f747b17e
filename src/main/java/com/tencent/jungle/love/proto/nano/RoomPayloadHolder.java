/*
 * Moves one TruthActUser to and from the wire with the same pattern as PayloadHolder. The size and
 * write paths test the same condition, so they always agree on whether field 1 is present, and
 * unknown fields are skipped while parsing.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A single optional TruthActUser in field 1, omitted while null.
 */
public final class RoomPayloadHolder extends MessageNano {
    public TruthActUser payload;

    public RoomPayloadHolder() {
        this.payload = null;
        // -1 leaves the cached size unset until getSerializedSize computes it.
        this.cachedSize = -1;
    }

    @Override
    public void writeTo(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        if (this.payload != null) {
            codedOutputByteBufferNano.writeMessage(1, this.payload);
        }
        super.writeTo(codedOutputByteBufferNano);
    }

    @Override
    protected int computeSerializedSize() {
        int n = super.computeSerializedSize();
        if (this.payload != null) {
            n += CodedOutputByteBufferNano.computeMessageSize(1, this.payload);
        }
        return n;
    }

    @Override
    public MessageNano mergeFrom(final CodedInputByteBufferNano input) throws IOException {
        while (true) {
            final int tag = input.readTag();
            switch (tag) {
                case 0: {
                    return this;
                }
                case 10: {
                    // A repeated field-1 entry merges into the existing instance rather than
                    // replacing it, so fields set earlier survive unless overwritten.
                    if (this.payload == null) {
                        this.payload = new TruthActUser();
                    }
                    input.readMessage(this.payload);
                    continue;
                }
                default: {
                    // Other tags are skipped; a false result ends the parse and returns the
                    // message as merged so far.
                    if (WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                    }
                    return this;
                }
            }
        }
    }
}
