/*
 * Carries a status code and a user id as fields 1 and 2, both always written even when zero, so a
 * fresh instance encodes to 4 bytes. mergeFrom overwrites each field from its tag and skips the
 * rest.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class StatusEvent extends MessageNano {
    public int status;
    public long userId;

    public StatusEvent() {
        this.status = 0;
        this.userId = 0L;
        this.cachedSize = -1;
    }

    @Override
    public void writeTo(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        // status uses signed int32 encoding, so a negative status takes 10 bytes on the wire
        // rather than 5.
        codedOutputByteBufferNano.writeInt32(1, this.status);
        codedOutputByteBufferNano.writeInt64(2, this.userId);
        super.writeTo(codedOutputByteBufferNano);
    }

    @Override
    protected int computeSerializedSize() {
        // Mirrors writeTo with no conditions; e.g. status 1 and userId 300 give 2 + 3 = 5 bytes.
        return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.status) + CodedOutputByteBufferNano.computeInt64Size(2, this.userId);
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
                    this.status = input.readInt32();
                    continue;
                }
                case 16: {
                    this.userId = input.readInt64();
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
