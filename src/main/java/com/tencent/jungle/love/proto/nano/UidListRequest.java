/*
 * Serializes three unsigned 32-bit values, room id, type and page, as protobuf fields 1 to 3, and
 * adds a static parseFrom that builds a new instance from a byte array. Zero values are neither
 * written nor counted in the size. mergeFrom overwrites each field from varint tags 8, 16 and 24.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks for a page of the uids in a room.
 */
public final class UidListRequest extends MessageNano {
    public int roomId;
    public int type;
    public int page;

    public UidListRequest() {
        roomId = 0;
        type = 0;
        page = 0;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (roomId != 0) {
            output.writeUInt32(1, roomId);
        }
        if (type != 0) {
            output.writeUInt32(2, type);
        }
        // Page 0 is left out entirely, so a receiver sees the same bytes as for an unset page.
        if (page != 0) {
            output.writeUInt32(3, page);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (roomId != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, roomId);
        }
        if (type != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(2, type);
        }
        if (page != 0) {
            // Example: page 2 adds a 1-byte tag and a 1-byte varint, 2 bytes.
            size += CodedOutputByteBufferNano.computeUInt32Size(3, page);
        }
        return size;
    }

    @Override
    public UidListRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    roomId = input.readUInt32();
                    break;
                case 16:
                    type = input.readUInt32();
                    break;
                case 24:
                    page = input.readUInt32();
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
     * Parses a complete buffer into a fresh instance. Wire-format errors surface as
     * InvalidProtocolBufferNanoException.
     */
    public static UidListRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new UidListRequest(), data);
    }
}
