/*
 * Holds one unsigned 32-bit balance and moves it to and from the protobuf wire format through the
 * nano runtime. writeTo and computeSerializedSize both skip a zero balance, so the two stay in
 * step, and mergeFrom reads tag 8 (field 1, varint) back into the field while skipping any other
 * field.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The account balance.
 */
public final class GetBalanceRsp extends MessageNano {
    public int balance;

    public GetBalanceRsp() {
        balance = 0;
        // Minus one marks the serialized size as not yet computed, so the runtime calls
        // computeSerializedSize the first time it needs the size.
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (balance != 0) {
            output.writeUInt32(1, balance);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (balance != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, balance);
        }
        return size;
    }

    @Override
    public GetBalanceRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // readTag returns 0 at the end of input, which ends the merge.
                case 0:
                    return this;
                case 8:
                    balance = input.readUInt32();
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
