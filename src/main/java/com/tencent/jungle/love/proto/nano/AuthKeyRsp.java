/*
 * Holds one byte-array field and converts it to and from the protobuf wire format with the nano
 * runtime. computeSerializedSize and writeTo both skip the field when the array is empty, and
 * mergeFrom reads field 1 back, so an empty key and an absent key look the same after a round
 * trip.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * The room's auth key.
 */
public final class AuthKeyRsp extends MessageNano {
    public byte[] authKey;

    public AuthKeyRsp() {
        authKey = WireFormatNano.EMPTY_BYTES;
        // -1 marks the serialized size as not yet computed, so the nano runtime calls
        // computeSerializedSize on first use.
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!Arrays.equals(authKey, WireFormatNano.EMPTY_BYTES)) {
            output.writeBytes(1, authKey);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!Arrays.equals(authKey, WireFormatNano.EMPTY_BYTES)) {
            size += CodedOutputByteBufferNano.computeBytesSize(1, authKey);
        }
        return size;
    }

    @Override
    public AuthKeyRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1 with wire type 2 (length-delimited); each occurrence replaces
                // authKey, so the last one wins.
                case 10:
                    authKey = input.readBytes();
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
