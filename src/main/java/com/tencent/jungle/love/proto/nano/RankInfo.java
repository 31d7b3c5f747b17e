/*
 * Holds one display rank as a uint32 in protobuf field 1 and converts it to and from the wire
 * format; a rank of zero is not written, so an empty message and a rank of 0 decode alike.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Display rank of a nobility.
 */
public final class RankInfo extends MessageNano {
    /**
     * Held as a Java int, so a wire value above 2147483647 reads back negative.
     */
    public int displayRank;

    public RankInfo() {
        displayRank = 0;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (displayRank != 0) {
            output.writeUInt32(1, displayRank);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (displayRank != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, displayRank);
        }
        return size;
    }

    @Override
    public RankInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    displayRank = input.readUInt32();
                    break;
                default:
                    // Unknown tags are skipped and dropped; a false result from parseUnknownField,
                    // on an end-group tag, ends the read early.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
