/*
 * Maps a login request with account, token and appKey fields (field numbers 1 to 3) to and from
 * the protobuf wire format. A field left at 0 or "" is not written. writeTo and
 * computeSerializedSize apply matching checks, and mergeFrom overwrites each field it finds.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks for the uin and skey of an account.
 */
public final class LoginRequest extends MessageNano {
    public int account;
    public String token;
    public String appKey;

    public LoginRequest() {
        account = 0;
        token = "";
        appKey = "";
        cachedSize = -1;
    }

    /**
     * Fields are written in field-number order, with account as an unsigned 32-bit varint.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (account != 0) {
            output.writeUInt32(1, account);
        }
        // token and appKey must be non-null, because equals is called on them. Empty strings are
        // treated as absent and cost no bytes.
        if (!token.equals("")) {
            output.writeString(2, token);
        }
        if (!appKey.equals("")) {
            output.writeString(3, appKey);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (account != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, account);
        }
        if (!token.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, token);
        }
        if (!appKey.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, appKey);
        }
        return size;
    }

    /**
     * Tag 8 is field 1 as a varint. Tags 18 and 26 are fields 2 and 3, length-delimited (2 << 3 |
     * 2 = 18, 3 << 3 | 2 = 26).
     */
    @Override
    public LoginRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    account = input.readUInt32();
                    break;
                case 18:
                    token = input.readString();
                    break;
                case 26:
                    appKey = input.readString();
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
