/*
 * Describes a gift send as protobuf fields 1 to 12: sender and receiver names and uins, gift id,
 * total value, token, app key, uin, a nested NumericInfo and a new-account flag. writeTo emits
 * non-default fields in field order, and computeSerializedSize adds up the same fields, so the two
 * must change together. mergeFrom fills fields by tag, merging repeated field-11 entries into one
 * NumericInfo, and skips unknown tags.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Sends a gift.
 */
public final class SendGiftReq extends MessageNano {
    /**
     * The uint32 fields sit in a Java int, so wire values above 2147483647 appear negative;
     * senderUin and receiverUin are int64 and hold the full 64-bit range.
     */
    public int senderId;
    public String senderName;
    public String receiverName;
    public int giftId;
    public long senderUin;
    public long receiverUin;
    public int totalValue;
    public String token;
    public String appKey;
    public int uin;
    /**
     * Null means absent: no field 11 is written and no size is added for it.
     */
    public NumericInfo numericInfo;
    public int newAccountFlag;

    public SendGiftReq() {
        senderId = 0;
        // Strings default to empty, not null, since writeTo and computeSerializedSize call equals
        // on them.
        senderName = "";
        receiverName = "";
        giftId = 0;
        senderUin = 0L;
        receiverUin = 0L;
        totalValue = 0;
        token = "";
        appKey = "";
        uin = 0;
        numericInfo = null;
        newAccountFlag = 0;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (senderId != 0) {
            output.writeUInt32(1, senderId);
        }
        if (!senderName.equals("")) {
            output.writeString(2, senderName);
        }
        if (!receiverName.equals("")) {
            output.writeString(3, receiverName);
        }
        if (giftId != 0) {
            output.writeUInt32(4, giftId);
        }
        if (senderUin != 0L) {
            output.writeInt64(5, senderUin);
        }
        if (receiverUin != 0L) {
            output.writeInt64(6, receiverUin);
        }
        if (totalValue != 0) {
            output.writeUInt32(7, totalValue);
        }
        if (!token.equals("")) {
            output.writeString(8, token);
        }
        if (!appKey.equals("")) {
            output.writeString(9, appKey);
        }
        if (uin != 0) {
            output.writeUInt32(10, uin);
        }
        if (numericInfo != null) {
            // writeMessage writes the tag, the nested message's size as a varint and then its
            // fields, so numericInfo's size must agree with what it writes.
            output.writeMessage(11, numericInfo);
        }
        if (newAccountFlag != 0) {
            output.writeUInt32(12, newAccountFlag);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (senderId != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, senderId);
        }
        if (!senderName.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, senderName);
        }
        if (!receiverName.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, receiverName);
        }
        if (giftId != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(4, giftId);
        }
        if (senderUin != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(5, senderUin);
        }
        if (receiverUin != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(6, receiverUin);
        }
        if (totalValue != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(7, totalValue);
        }
        if (!token.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(8, token);
        }
        if (!appKey.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(9, appKey);
        }
        if (uin != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(10, uin);
        }
        if (numericInfo != null) {
            // Adds the tag, the length prefix and NumericInfo's own serialized size; leaving this
            // out while writeTo still writes the field would make the declared size too small.
            size += CodedOutputByteBufferNano.computeMessageSize(11, numericInfo);
        }
        if (newAccountFlag != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(12, newAccountFlag);
        }
        return size;
    }

    @Override
    public SendGiftReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    senderId = input.readUInt32();
                    break;
                case 18:
                    senderName = input.readString();
                    break;
                case 26:
                    receiverName = input.readString();
                    break;
                case 32:
                    giftId = input.readUInt32();
                    break;
                case 40:
                    senderUin = input.readInt64();
                    break;
                case 48:
                    receiverUin = input.readInt64();
                    break;
                case 56:
                    totalValue = input.readUInt32();
                    break;
                case 66:
                    token = input.readString();
                    break;
                case 74:
                    appKey = input.readString();
                    break;
                case 80:
                    uin = input.readUInt32();
                    break;
                case 90:
                    // An existing NumericInfo is reused, so several field-11 entries merge into
                    // one object rather than the last one replacing it; tag 90 is field 11 with
                    // length-delimited type.
                    if (numericInfo == null) {
                        numericInfo = new NumericInfo();
                    }
                    input.readMessage(numericInfo);
                    break;
                // Tag 96 is field 12 as a varint, the last known field; any other tag falls to the
                // default branch.
                case 96:
                    newAccountFlag = input.readUInt32();
                    break;
                default:
                    // parseUnknownField skips unknown fields without storing them and returns
                    // false on an end-group tag, which ends the read.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
