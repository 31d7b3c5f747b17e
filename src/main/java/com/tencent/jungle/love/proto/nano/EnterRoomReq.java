/*
 * Encodes the eight scalar fields of a room-entry request with the nano runtime as protobuf fields
 * 1 to 8: seven uint32 values, plus uin as an int64. writeTo and computeSerializedSize test the
 * same nonzero conditions in the same order, so the computed size matches the bytes written. Any
 * field left at 0 is omitted and decodes back as 0. mergeFrom maps each varint tag to its field
 * and skips the rest.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Enter-room request (command 1001).
 */
public final class EnterRoomReq extends MessageNano {
    public int roomId;
    public int showNo;
    /**
     * uin is the only 64-bit field here and goes on the wire as int64, not as uint32 like the
     * others.
     */
    public long uin;
    public int source;
    public int flag;
    public int enterType;
    public int bootCycle;
    public int bootDayCycle;

    public EnterRoomReq() {
        roomId = 0;
        showNo = 0;
        uin = 0L;
        source = 0;
        flag = 0;
        enterType = 0;
        bootCycle = 0;
        bootDayCycle = 0;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (roomId != 0) {
            output.writeUInt32(1, roomId);
        }
        if (showNo != 0) {
            output.writeUInt32(2, showNo);
        }
        // A negative uin would be written as a 10-byte varint, because int64 sign-extends;
        // positive values take only as many 7-bit groups as they need.
        if (uin != 0L) {
            output.writeInt64(3, uin);
        }
        if (source != 0) {
            output.writeUInt32(4, source);
        }
        if (flag != 0) {
            output.writeUInt32(5, flag);
        }
        if (enterType != 0) {
            output.writeUInt32(6, enterType);
        }
        if (bootCycle != 0) {
            output.writeUInt32(7, bootCycle);
        }
        if (bootDayCycle != 0) {
            output.writeUInt32(8, bootDayCycle);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (roomId != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, roomId);
        }
        if (showNo != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(2, showNo);
        }
        if (uin != 0L) {
            // For uin 123456789 this adds 1 tag byte and 4 varint bytes, 5 in all.
            size += CodedOutputByteBufferNano.computeInt64Size(3, uin);
        }
        if (source != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(4, source);
        }
        if (flag != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(5, flag);
        }
        if (enterType != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(6, enterType);
        }
        if (bootCycle != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(7, bootCycle);
        }
        if (bootDayCycle != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(8, bootDayCycle);
        }
        return size;
    }

    @Override
    public EnterRoomReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Each tag is the field number shifted left by 3 with varint wire type 0: 8 is
                // field 1, 24 is field 3 and 64 is field 8.
                case 8:
                    roomId = input.readUInt32();
                    break;
                case 16:
                    showNo = input.readUInt32();
                    break;
                case 24:
                    uin = input.readInt64();
                    break;
                case 32:
                    source = input.readUInt32();
                    break;
                case 40:
                    flag = input.readUInt32();
                    break;
                case 48:
                    enterType = input.readUInt32();
                    break;
                case 56:
                    bootCycle = input.readUInt32();
                    break;
                case 64:
                    bootDayCycle = input.readUInt32();
                    break;
                default:
                    // Fields with other numbers or wire types land here and are skipped, for
                    // example field 1 sent length-delimited as tag 10. Parsing stops early only if
                    // the library reports that the field can't be skipped.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
