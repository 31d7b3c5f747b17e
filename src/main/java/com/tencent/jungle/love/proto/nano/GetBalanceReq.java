/*
 * Holds an account number, two strings and a flag as protobuf fields 1 to 4, serialized with the
 * nano runtime. Zero numbers and empty strings are left out, and mergeFrom keeps the constructor's
 * defaults for any field that is absent. writeTo and computeSerializedSize apply the same
 * conditions in the same order.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks for the account balance.
 */
public final class GetBalanceReq extends MessageNano {
    /**
     * Unlike in EnterRoomReq and ExitRoomReq, uin here is a 32-bit int sent as uint32.
     */
    public int uin;
    public String token;
    public String appKey;
    public int newAccountFlag;

    public GetBalanceReq() {
        uin = 0;
        // token and appKey start as "" and must stay non-null, because writeTo and
        // computeSerializedSize call equals on them.
        token = "";
        appKey = "";
        newAccountFlag = 0;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (uin != 0) {
            output.writeUInt32(1, uin);
        }
        // Strings are written UTF-8 encoded behind a length varint, so a 10-character ASCII token
        // takes 1 tag byte, 1 length byte and 10 data bytes.
        if (!token.equals("")) {
            output.writeString(2, token);
        }
        if (!appKey.equals("")) {
            output.writeString(3, appKey);
        }
        if (newAccountFlag != 0) {
            output.writeUInt32(4, newAccountFlag);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (uin != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, uin);
        }
        if (!token.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, token);
        }
        if (!appKey.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, appKey);
        }
        if (newAccountFlag != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(4, newAccountFlag);
        }
        return size;
    }

    @Override
    public GetBalanceReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    uin = input.readUInt32();
                    break;
                // Tags 18 and 26 are fields 2 and 3, length-delimited; 8 and 32 are fields 1 and
                // 4, sent as varints.
                case 18:
                    token = input.readString();
                    break;
                case 26:
                    appKey = input.readString();
                    break;
                case 32:
                    newAccountFlag = input.readUInt32();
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
