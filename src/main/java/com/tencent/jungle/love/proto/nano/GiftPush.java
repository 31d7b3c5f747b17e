/*
 * Maps a gift push to and from the protobuf wire format, using field numbers 1 to 12. Fields that
 * hold zero, an empty string or null are left out on write, and when a message is read they keep
 * their constructor defaults. writeTo and computeSerializedSize test the same conditions in the
 * same order, so the size computed for a length prefix matches the bytes that are written.
 * mergeFrom is the only reader. It overwrites scalars, and it merges nested messages into any
 * instances it already holds.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A sent gift as pushed to the room.
 */
public final class GiftPush extends MessageNano {
    public int senderIntId;
    public long receiverId;
    public long senderId;
    public String message;
    public String extra;
    public int giftId;
    public int count;
    public String token;
    public String appKey;
    public int account;
    public NumericInfo comboInfo;
    public GiftInfo giftInfo;

    public GiftPush() {
        senderIntId = 0;
        receiverId = 0L;
        senderId = 0L;
        message = "";
        extra = "";
        giftId = 0;
        count = 0;
        token = "";
        appKey = "";
        account = 0;
        comboInfo = null;
        giftInfo = null;
        // -1 marks the size as not yet computed, so the base class calls computeSerializedSize on
        // first use and caches the result.
        cachedSize = -1;
    }

    /**
     * Writes each field in field-number order, and only when the field differs from its default.
     * An all-default instance therefore writes nothing of its own.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (senderIntId != 0) {
            output.writeUInt32(1, senderIntId);
        }
        if (receiverId != 0L) {
            output.writeInt64(2, receiverId);
        }
        if (senderId != 0L) {
            output.writeInt64(3, senderId);
        }
        // The string fields must not be null, because each one is tested with equals. The
        // constructor sets them to "" so that a fresh instance can be written.
        if (!message.equals("")) {
            output.writeString(4, message);
        }
        if (!extra.equals("")) {
            output.writeString(5, extra);
        }
        if (giftId != 0) {
            output.writeUInt32(6, giftId);
        }
        if (count != 0) {
            output.writeUInt32(7, count);
        }
        if (!token.equals("")) {
            output.writeString(8, token);
        }
        if (!appKey.equals("")) {
            output.writeString(9, appKey);
        }
        if (account != 0) {
            output.writeUInt32(10, account);
        }
        // A nested message is written as a length-delimited field, so it costs its tag, a length
        // varint and its own serialized size.
        if (comboInfo != null) {
            output.writeMessage(11, comboInfo);
        }
        if (giftInfo != null) {
            output.writeMessage(12, giftInfo);
        }
        // Lets the base class append whatever it holds after the known fields.
        super.writeTo(output);
    }

    /**
     * Adds up, for each field that writeTo would emit, its tag size plus its value size, using the
     * same checks as writeTo. If one method changes without the other, the length prefixes will
     * not match the bytes written.
     */
    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (senderIntId != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, senderIntId);
        }
        if (receiverId != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, receiverId);
        }
        if (senderId != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(3, senderId);
        }
        if (!message.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, message);
        }
        if (!extra.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(5, extra);
        }
        if (giftId != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(6, giftId);
        }
        if (count != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(7, count);
        }
        if (!token.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(8, token);
        }
        if (!appKey.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(9, appKey);
        }
        if (account != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(10, account);
        }
        if (comboInfo != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(11, comboInfo);
        }
        if (giftInfo != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(12, giftInfo);
        }
        return size;
    }

    /**
     * Reads tags until input ends. Each tag is the field number shifted left by three, OR the wire
     * type. A field that repeats in the input keeps its last value.
     */
    @Override
    public GiftPush mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // readTag returns 0 at the end of the input, which ends the merge.
                case 0:
                    return this;
                case 8:
                    senderIntId = input.readUInt32();
                    break;
                case 16:
                    receiverId = input.readInt64();
                    break;
                case 24:
                    senderId = input.readInt64();
                    break;
                // 34 is field 4 with wire type 2 (4 << 3 | 2), a length-delimited string. By the
                // same rule, 8 is field 1 with wire type 0, a varint.
                case 34:
                    message = input.readString();
                    break;
                case 42:
                    extra = input.readString();
                    break;
                case 48:
                    giftId = input.readUInt32();
                    break;
                case 56:
                    count = input.readUInt32();
                    break;
                case 66:
                    token = input.readString();
                    break;
                case 74:
                    appKey = input.readString();
                    break;
                case 80:
                    account = input.readUInt32();
                    break;
                // Tag 90 is field 11, length-delimited. An existing comboInfo is reused, so data
                // from a second occurrence merges into it instead of replacing it.
                case 90:
                    if (comboInfo == null) {
                        comboInfo = new NumericInfo();
                    }
                    input.readMessage(comboInfo);
                    break;
                case 98:
                    if (giftInfo == null) {
                        giftInfo = new GiftInfo();
                    }
                    input.readMessage(giftInfo);
                    break;
                // Skips fields this class does not know. parseUnknownField returns false on an
                // end-group tag, and that also stops the merge.
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
