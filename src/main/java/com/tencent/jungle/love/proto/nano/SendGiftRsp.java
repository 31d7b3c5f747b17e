/*
 * Serializes a message with an unsigned 32-bit balance (field 1) and an optional nested ComboInfo
 * (field 2) to and from protobuf wire format. writeTo skips default values, and
 * computeSerializedSize adds up the same fields under the same conditions. mergeFrom reads tags
 * until end of input, overwrites the balance and merges into any existing combo.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Balance and combo after sending a gift.
 */
public final class SendGiftRsp extends MessageNano {
    public int balance;
    public ComboInfo combo;

    public SendGiftRsp() {
        balance = 0;
        combo = null;
        // -1 marks the serialized size as not yet computed, so the library recomputes it on first
        // use.
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (balance != 0) {
            output.writeUInt32(1, balance);
        }
        if (combo != null) {
            output.writeMessage(2, combo);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (balance != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, balance);
        }
        if (combo != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, combo);
        }
        return size;
    }

    @Override
    public SendGiftRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    balance = input.readUInt32();
                    break;
                // Tag 18 is field 2 with wire type 2 (2 << 3 | 2, length-delimited). An existing
                // combo is reused, so repeated occurrences merge into one object rather than
                // replacing it.
                case 18:
                    if (combo == null) {
                        combo = new ComboInfo();
                    }
                    input.readMessage(combo);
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
