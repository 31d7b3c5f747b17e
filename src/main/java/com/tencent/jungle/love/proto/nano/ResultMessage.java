/*
 * Holds a result code, a message string and a session id, serialized as fields 1, 3 and 2. writeTo
 * emits all three fields even at their defaults, so a fresh instance still encodes to 6 bytes: two
 * each for code 0, sessionId 0 and the empty message (tag plus zero length).
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ResultMessage extends MessageNano {
    public int code;
    public String message;
    public long sessionId;

    public ResultMessage() {
        this.code = 0;
        this.sessionId = 0L;
        // message must stay non-null since writeTo and computeSerializedSize pass it straight to
        // the string encoders.
        this.message = "";
        this.cachedSize = -1;
    }

    @Override
    public void writeTo(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        // Fields go out in number order 1, 2, 3, which is not the declaration order of the
        // members.
        codedOutputByteBufferNano.writeUInt32(1, this.code);
        codedOutputByteBufferNano.writeInt64(2, this.sessionId);
        codedOutputByteBufferNano.writeString(3, this.message);
        super.writeTo(codedOutputByteBufferNano);
    }

    @Override
    protected int computeSerializedSize() {
        // Adds all three fields unconditionally to mirror writeTo; any condition added to one must
        // be added to the other.
        return super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, this.code) + CodedOutputByteBufferNano.computeInt64Size(2, this.sessionId) + CodedOutputByteBufferNano.computeStringSize(3, this.message);
    }

    @Override
    public MessageNano mergeFrom(final CodedInputByteBufferNano input) throws IOException {
        while (true) {
            final int tag = input.readTag();
            switch (tag) {
                case 0: {
                    return this;
                }
                case 8: {
                    // Tag 8 is field 1 as varint; the value written by writeUInt32 reads back as
                    // the same int.
                    this.code = input.readInt32();
                    continue;
                }
                case 16: {
                    this.sessionId = input.readInt64();
                    continue;
                }
                case 26: {
                    this.message = input.readString();
                    continue;
                }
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
