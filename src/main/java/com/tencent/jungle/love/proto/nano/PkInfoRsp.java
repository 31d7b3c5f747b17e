/*
 * Carries a room's PK state (status, room type, anchor uid, time left, both sides' scores and a
 * refresh interval) and maps it to protobuf fields 1 to 7. writeTo and computeSerializedSize test
 * the same fields in the same order against zero, so the size they agree on matches the bytes
 * written. mergeFrom sets each field from its tag and skips unknown ones.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * PK info of a room.
 */
public final class PkInfoRsp extends MessageNano {
    /**
     * Fields sent as uint32 are held in a Java int, so a wire value above 2147483647 reads back as
     * a negative number.
     */
    public int status;
    public int roomType;
    public long anchorUid;
    public long leftTime;
    public int leftScore;
    public int rightScore;
    public int refreshInterval;

    public PkInfoRsp() {
        status = 0;
        roomType = 0;
        anchorUid = 0L;
        leftTime = 0L;
        leftScore = 0;
        rightScore = 0;
        refreshInterval = 0;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Every field equal to zero is omitted, so a default response serializes to zero bytes and
        // decodes back to all zeros.
        if (status != 0) {
            output.writeUInt32(1, status);
        }
        if (roomType != 0) {
            output.writeUInt32(2, roomType);
        }
        if (anchorUid != 0L) {
            output.writeInt64(3, anchorUid);
        }
        if (leftTime != 0L) {
            output.writeInt64(4, leftTime);
        }
        if (leftScore != 0) {
            output.writeUInt32(5, leftScore);
        }
        if (rightScore != 0) {
            output.writeUInt32(6, rightScore);
        }
        if (refreshInterval != 0) {
            output.writeUInt32(7, refreshInterval);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (status != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, status);
        }
        if (roomType != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(2, roomType);
        }
        if (anchorUid != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(3, anchorUid);
        }
        if (leftTime != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(4, leftTime);
        }
        if (leftScore != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(5, leftScore);
        }
        if (rightScore != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(6, rightScore);
        }
        if (refreshInterval != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(7, refreshInterval);
        }
        return size;
    }

    @Override
    public PkInfoRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // Each tag is the field number times 8 plus wire type 0, so 8, 16 and so on up to 56
            // map to fields 1 through 7; readTag returns 0 at the end of input, which ends the
            // loop.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    status = input.readUInt32();
                    break;
                case 16:
                    roomType = input.readUInt32();
                    break;
                case 24:
                    anchorUid = input.readInt64();
                    break;
                case 32:
                    leftTime = input.readInt64();
                    break;
                case 40:
                    leftScore = input.readUInt32();
                    break;
                case 48:
                    rightScore = input.readUInt32();
                    break;
                case 56:
                    refreshInterval = input.readUInt32();
                    break;
                default:
                    // Other tags are skipped and not stored, so they are lost when the message is
                    // written again; parseUnknownField returns false on an end-group tag, which
                    // also stops parsing.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
