/*
 * Maps a room header to and from the protobuf wire format: a seq number, a stage, any number of
 * RoomStatus entries under field 3, and a dating mode. Scalars equal to 0 are left out on write.
 * Each status is written as its own field-3 message. mergeFrom reads a run of adjacent field-3
 * entries in one pass and appends them to the array it already has. writeTo and
 * computeSerializedSize skip the same things, so the computed size always matches the output.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Dating stage, mode and seat statuses of a room, with a sequence number.
 */
public final class HeaderInfo extends MessageNano {
    public int seq;
    public int stage;
    /**
     * Starts as the shared empty array, never null. Null elements are tolerated on write and are
     * skipped.
     */
    public RoomStatus[] statuses;
    public int datingMode;

    public HeaderInfo() {
        seq = 0;
        stage = 0;
        statuses = RoomStatus.emptyArray();
        datingMode = 0;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (seq != 0) {
            output.writeUInt32(1, seq);
        }
        if (stage != 0) {
            output.writeUInt32(2, stage);
        }
        // Each non-null status becomes a separate field-3 message, and null slots produce no
        // bytes.
        if (statuses != null && statuses.length > 0) {
            for (int i = 0; i < statuses.length; i++) {
                RoomStatus element = statuses[i];
                if (element != null) {
                    output.writeMessage(3, element);
                }
            }
        }
        if (datingMode != 0) {
            output.writeUInt32(4, datingMode);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (seq != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, seq);
        }
        if (stage != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(2, stage);
        }
        if (statuses != null && statuses.length > 0) {
            for (int i = 0; i < statuses.length; i++) {
                RoomStatus element = statuses[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                }
            }
        }
        if (datingMode != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(4, datingMode);
        }
        return size;
    }

    @Override
    public HeaderInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    seq = input.readUInt32();
                    break;
                case 16:
                    stage = input.readUInt32();
                    break;
                // getRepeatedFieldArrayLength counts how many adjacent field-3 tags start here,
                // this one included. For example, with 2 statuses already held and 3 adjacent in
                // the input, the new array has 5 slots, and slots 2 to 4 are filled here.
                case 26: {
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                    int i = statuses == null ? 0 : statuses.length;
                    RoomStatus[] newArray = new RoomStatus[i + length];
                    if (i != 0) {
                        System.arraycopy(statuses, 0, newArray, 0, i);
                    }
                    // Every element but the last reads its message and then consumes the next tag.
                    // That tag is known to be 26, because the run was counted in advance.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new RoomStatus();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // The last element does not consume the tag after it, so the outer loop reads
                    // the following tag itself.
                    newArray[i] = new RoomStatus();
                    input.readMessage(newArray[i]);
                    statuses = newArray;
                    break;
                }
                case 32:
                    datingMode = input.readUInt32();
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
