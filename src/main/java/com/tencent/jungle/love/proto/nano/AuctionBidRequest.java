/*
 * Protobuf nano message whose field numbers differ from declaration order: type (1), timestamp
 * (2), index (3), title (4), content (5), status (6). writeTo emits them by number, and mergeFrom
 * reads them back by tag and returns itself typed as MessageNano.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Six fields, all written in order 1 to 6, even when zero or empty.
 */
public final class AuctionBidRequest extends MessageNano {
    public int type;
    public String content;
    public String title;
    public int index;
    public int status;
    public long timestamp;

    public AuctionBidRequest() {
        this.type = 0;
        this.timestamp = 0L;
        this.index = 0;
        this.title = "";
        this.content = "";
        this.status = 0;
        this.cachedSize = -1;
    }

    /**
     * title and content are written without a null check, so they must hold a string, empty if
     * nothing else.
     */
    @Override
    public void writeTo(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        codedOutputByteBufferNano.writeUInt32(1, this.type);
        codedOutputByteBufferNano.writeInt64(2, this.timestamp);
        codedOutputByteBufferNano.writeUInt32(3, this.index);
        codedOutputByteBufferNano.writeString(4, this.title);
        codedOutputByteBufferNano.writeString(5, this.content);
        codedOutputByteBufferNano.writeUInt32(6, this.status);
        super.writeTo(codedOutputByteBufferNano);
    }

    /**
     * A default instance is 12 bytes: each of the six fields costs a 1-byte tag and a 1-byte
     * value, either a zero varint or a zero string length.
     */
    @Override
    protected int computeSerializedSize() {
        // Covers the same six fields as writeTo, unconditionally, so the two always agree.
        return super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, this.type) + CodedOutputByteBufferNano.computeInt64Size(2, this.timestamp) + CodedOutputByteBufferNano.computeUInt32Size(3, this.index) + CodedOutputByteBufferNano.computeStringSize(4, this.title) + CodedOutputByteBufferNano.computeStringSize(5, this.content) + CodedOutputByteBufferNano.computeUInt32Size(6, this.status);
    }

    /**
     * type, index and status are written with writeUInt32 but read with readInt32. Both use the
     * same 32-bit varint, so any int, negative included, comes back with the same bits.
     */
    @Override
    public MessageNano mergeFrom(final CodedInputByteBufferNano input) throws IOException {
        while (true) {
            final int tag = input.readTag();
            switch (tag) {
                case 0: {
                    return this;
                }
                // A repeated field number overwrites the earlier value, so the last occurrence
                // wins.
                case 8: {
                    this.type = input.readInt32();
                    continue;
                }
                case 16: {
                    this.timestamp = input.readInt64();
                    continue;
                }
                case 24: {
                    this.index = input.readInt32();
                    continue;
                }
                // Tags 34 and 42 are fields 4 and 5 as strings. Tag 48 (6 << 3) is field 6 as a
                // varint.
                case 34: {
                    this.title = input.readString();
                    continue;
                }
                case 42: {
                    this.content = input.readString();
                    continue;
                }
                case 48: {
                    this.status = input.readInt32();
                    continue;
                }
                // Unknown fields are skipped and parsing goes on; a false from parseUnknownField
                // ends it and returns the message as decoded so far.
                default: {
                    if (WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                    }
                    return this;
                }
            }
        }
    }
}
