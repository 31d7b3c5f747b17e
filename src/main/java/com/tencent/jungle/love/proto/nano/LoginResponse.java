/*
 * Maps a login result of a uin and an skey to and from the protobuf wire format. The static
 * parseFrom decodes a complete byte array into a new instance. mergeFrom overwrites each field it
 * meets, and fields absent from the input stay at 0 and "".
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The uin and skey of an account.
 */
public final class LoginResponse extends MessageNano {
    public long uin;
    public String skey;

    public LoginResponse() {
        uin = 0L;
        skey = "";
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // uin is written as a signed 64-bit varint, so a negative value takes the full ten bytes,
        // while 0 is left out entirely.
        if (uin != 0L) {
            output.writeInt64(1, uin);
        }
        if (!skey.equals("")) {
            output.writeString(2, skey);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (uin != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(1, uin);
        }
        if (!skey.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, skey);
        }
        return size;
    }

    @Override
    public LoginResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    uin = input.readInt64();
                    break;
                case 18:
                    skey = input.readString();
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * Builds a fresh instance and merges the whole array into it. Bytes that are not a valid
     * message raise InvalidProtocolBufferNanoException.
     */
    public static LoginResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new LoginResponse(), data);
    }
}
