/*
 * Holds a room scene's title, room id, chat key, show number, config flags, auth key bytes,
 * signature, score and coins as protobuf fields 1 to 9. writeTo and computeSerializedSize check
 * the fields in the same order and leave out any that is empty, zero or a zero-length byte array,
 * so the size they agree on is exactly what is written. mergeFrom reads the fields back by tag,
 * with the last occurrence of a field winning, and skips unknown tags.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * Room scene: title, ids, chat and auth keys, config flags and owner data.
 */
public final class SceneExtra extends MessageNano {
    public String title;
    public long roomId;
    public String chatKey;
    public long showNo;
    public long configFlags;
    /**
     * Starts as the library's empty byte array; a zero-length key counts as absent and is not
     * written.
     */
    public byte[] authKey;
    public String signature;
    public long score;
    public long coins;

    public SceneExtra() {
        title = "";
        roomId = 0L;
        chatKey = "";
        showNo = 0L;
        configFlags = 0L;
        authKey = WireFormatNano.EMPTY_BYTES;
        signature = "";
        score = 0L;
        coins = 0L;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!title.equals("")) {
            output.writeString(1, title);
        }
        if (roomId != 0L) {
            output.writeInt64(2, roomId);
        }
        if (!chatKey.equals("")) {
            output.writeString(3, chatKey);
        }
        if (showNo != 0L) {
            output.writeInt64(4, showNo);
        }
        if (configFlags != 0L) {
            // configFlags goes out as int64, so a value with the top bit set is negative and takes
            // the full 10-byte varint.
            output.writeInt64(5, configFlags);
        }
        // Arrays.equals compares contents, so any zero-length array, not just the shared constant,
        // is treated as empty and skipped.
        if (!Arrays.equals(authKey, WireFormatNano.EMPTY_BYTES)) {
            output.writeBytes(6, authKey);
        }
        if (!signature.equals("")) {
            output.writeString(7, signature);
        }
        if (score != 0L) {
            output.writeInt64(8, score);
        }
        if (coins != 0L) {
            output.writeInt64(9, coins);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!title.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, title);
        }
        if (roomId != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, roomId);
        }
        if (!chatKey.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, chatKey);
        }
        if (showNo != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(4, showNo);
        }
        if (configFlags != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(5, configFlags);
        }
        if (!Arrays.equals(authKey, WireFormatNano.EMPTY_BYTES)) {
            // computeBytesSize counts the tag, the length varint and the raw bytes; a 16-byte key
            // adds 1 + 1 + 16 = 18.
            size += CodedOutputByteBufferNano.computeBytesSize(6, authKey);
        }
        if (!signature.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(7, signature);
        }
        if (score != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(8, score);
        }
        if (coins != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(9, coins);
        }
        return size;
    }

    @Override
    public SceneExtra mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Fields 1, 3, 6 and 7 use length-delimited tags 10, 26, 50 and 58; the others use
                // varint tags equal to the field number times 8.
                case 10:
                    title = input.readString();
                    break;
                case 16:
                    roomId = input.readInt64();
                    break;
                case 26:
                    chatKey = input.readString();
                    break;
                case 32:
                    showNo = input.readInt64();
                    break;
                case 40:
                    configFlags = input.readInt64();
                    break;
                // Tag 50 is field 6 with length-delimited type, and a later occurrence replaces
                // any earlier key.
                case 50:
                    authKey = input.readBytes();
                    break;
                case 58:
                    signature = input.readString();
                    break;
                case 64:
                    score = input.readInt64();
                    break;
                case 72:
                    coins = input.readInt64();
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
