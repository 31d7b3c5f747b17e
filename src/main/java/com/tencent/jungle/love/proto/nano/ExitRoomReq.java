/*
 * Encodes a room id as uint32 field 1 and uin as int64 field 2 with the nano runtime, dropping
 * either one when zero, so an all-default request is zero bytes long. writeTo and
 * computeSerializedSize test the same conditions, so the computed size matches the bytes written.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Exit-room request (command 1002).
 */
public final class ExitRoomReq extends MessageNano {
    public int roomId;
    public long uin;

    public ExitRoomReq() {
        roomId = 0;
        uin = 0L;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (roomId != 0) {
            output.writeUInt32(1, roomId);
        }
        if (uin != 0L) {
            output.writeInt64(2, uin);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (roomId != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, roomId);
        }
        if (uin != 0L) {
            // A uin of 1000 adds 1 tag byte and 2 varint bytes, 3 in all.
            size += CodedOutputByteBufferNano.computeInt64Size(2, uin);
        }
        return size;
    }

    @Override
    public ExitRoomReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    roomId = input.readUInt32();
                    break;
                // Tag 16 is field 2 with varint wire type; readInt64 reads the full 64-bit varint.
                case 16:
                    uin = input.readInt64();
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
