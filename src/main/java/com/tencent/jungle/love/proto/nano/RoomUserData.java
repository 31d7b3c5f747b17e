/*
 * Carries a user's title, nickname, heat and kind as protobuf fields 1 to 4, the first two as
 * strings and the last two as uint32 varints. writeTo and computeSerializedSize skip empty strings
 * and zero numbers in the same order. mergeFrom fills fields by tag and drops any tag it does not
 * know.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Title, nickname, heat and kind of the self user in a room.
 */
public final class RoomUserData extends MessageNano {
    public String title;
    public String nickname;
    public int heat;
    public int kind;

    public RoomUserData() {
        // Strings start empty, not null, since the serializers call equals on them.
        title = "";
        nickname = "";
        heat = 0;
        kind = 0;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!title.equals("")) {
            output.writeString(1, title);
        }
        if (!nickname.equals("")) {
            output.writeString(2, nickname);
        }
        // A heat of zero is omitted, and a receiver reads it back as 0 all the same; a heat of 200
        // costs one tag byte and two varint bytes.
        if (heat != 0) {
            output.writeUInt32(3, heat);
        }
        if (kind != 0) {
            output.writeUInt32(4, kind);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!title.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, title);
        }
        if (!nickname.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, nickname);
        }
        if (heat != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(3, heat);
        }
        if (kind != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(4, kind);
        }
        return size;
    }

    @Override
    public RoomUserData mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    title = input.readString();
                    break;
                case 18:
                    nickname = input.readString();
                    break;
                // Tags 24 and 32 are fields 3 and 4 with varint type; a later duplicate replaces
                // an earlier value.
                case 24:
                    heat = input.readUInt32();
                    break;
                case 32:
                    kind = input.readUInt32();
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
