/*
 * Carries a room's name, code, id and owner id as protobuf fields 1 to 4, with the strings
 * length-delimited and the ids as int64 varints. The constructor sets every field to its default,
 * and writeTo and computeSerializedSize omit fields still at that default, so both must change
 * together when a field is added.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Name, code, id and owner of a room.
 */
public final class RoomBaseInfo extends MessageNano {
    public String name;
    public String code;
    public long roomId;
    public long ownerId;

    public RoomBaseInfo() {
        // Strings start empty rather than null because writeTo and computeSerializedSize call
        // equals on them; keep them non-null.
        name = "";
        code = "";
        roomId = 0L;
        ownerId = 0L;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!name.equals("")) {
            output.writeString(1, name);
        }
        if (!code.equals("")) {
            output.writeString(2, code);
        }
        if (roomId != 0L) {
            output.writeInt64(3, roomId);
        }
        if (ownerId != 0L) {
            output.writeInt64(4, ownerId);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!name.equals("")) {
            // computeStringSize counts the tag, the length varint and the UTF-8 bytes, so a name
            // "abc" adds 1 + 1 + 3 = 5.
            size += CodedOutputByteBufferNano.computeStringSize(1, name);
        }
        if (!code.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, code);
        }
        if (roomId != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(3, roomId);
        }
        if (ownerId != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(4, ownerId);
        }
        return size;
    }

    @Override
    public RoomBaseInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tags 10 and 18 are fields 1 and 2 with length-delimited type; 24 and 32 are
                // fields 3 and 4 as varints.
                case 10:
                    name = input.readString();
                    break;
                case 18:
                    code = input.readString();
                    break;
                case 24:
                    roomId = input.readInt64();
                    break;
                case 32:
                    ownerId = input.readInt64();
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
