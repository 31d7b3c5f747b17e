/*
 * Groups ten fields into one protobuf message for the nano runtime: seven uint32 values, a string
 * title, and two nested messages, RankInfo at field 6 and GiftItem at field 10. Scalars are left
 * out at 0, the title when empty, and the nested messages when null. mergeFrom assigns scalars and
 * the title directly, so later occurrences replace earlier ones. The two nested messages are
 * created the first time they appear and merged into afterwards. writeTo and computeSerializedSize
 * follow the same order and conditions, which keeps the cached size consistent with the bytes
 * written.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Nobility detail: flags, type, title, expiry, rank, state, level, score and badge.
 */
public final class EventInfo extends MessageNano {
    public int activeFlag;
    public int visibleFlag;
    public int type;
    /**
     * title must stay non-null, because writeTo and computeSerializedSize call equals on it
     * directly.
     */
    public String title;
    public int expireTime;
    public RankInfo rankInfo;
    public int state;
    public int level;
    public int score;
    public GiftItem badge;

    public EventInfo() {
        activeFlag = 0;
        visibleFlag = 0;
        type = 0;
        title = "";
        expireTime = 0;
        rankInfo = null;
        state = 0;
        level = 0;
        score = 0;
        badge = null;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (activeFlag != 0) {
            output.writeUInt32(1, activeFlag);
        }
        if (visibleFlag != 0) {
            output.writeUInt32(2, visibleFlag);
        }
        if (type != 0) {
            output.writeUInt32(3, type);
        }
        if (!title.equals("")) {
            output.writeString(4, title);
        }
        if (expireTime != 0) {
            output.writeUInt32(5, expireTime);
        }
        // The nested message is written as a tag and a length varint, followed by its own bytes;
        // the length comes from its serialized size.
        if (rankInfo != null) {
            output.writeMessage(6, rankInfo);
        }
        if (state != 0) {
            output.writeUInt32(7, state);
        }
        if (level != 0) {
            output.writeUInt32(8, level);
        }
        if (score != 0) {
            output.writeUInt32(9, score);
        }
        if (badge != null) {
            output.writeMessage(10, badge);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (activeFlag != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, activeFlag);
        }
        if (visibleFlag != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(2, visibleFlag);
        }
        if (type != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(3, type);
        }
        if (!title.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, title);
        }
        if (expireTime != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(5, expireTime);
        }
        if (rankInfo != null) {
            // computeMessageSize counts one tag byte, the length prefix and the nested message's
            // own size, so a RankInfo that serializes to 20 bytes adds 1 + 1 + 20 = 22.
            size += CodedOutputByteBufferNano.computeMessageSize(6, rankInfo);
        }
        if (state != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(7, state);
        }
        if (level != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(8, level);
        }
        if (score != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(9, score);
        }
        if (badge != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(10, badge);
        }
        return size;
    }

    @Override
    public EventInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    activeFlag = input.readUInt32();
                    break;
                case 16:
                    visibleFlag = input.readUInt32();
                    break;
                case 24:
                    type = input.readUInt32();
                    break;
                // Tag 34 is field 4 with wire type 2. Tags 50 and 82 are fields 6 and 10, also
                // length-delimited, while the other tags carry varints.
                case 34:
                    title = input.readString();
                    break;
                case 40:
                    expireTime = input.readUInt32();
                    break;
                case 50:
                    // Creating the RankInfo only when absent lets a second field-6 entry merge
                    // with the first instead of discarding it.
                    if (rankInfo == null) {
                        rankInfo = new RankInfo();
                    }
                    input.readMessage(rankInfo);
                    break;
                case 56:
                    state = input.readUInt32();
                    break;
                case 64:
                    level = input.readUInt32();
                    break;
                case 72:
                    score = input.readUInt32();
                    break;
                case 82:
                    if (badge == null) {
                        badge = new GiftItem();
                    }
                    input.readMessage(badge);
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
