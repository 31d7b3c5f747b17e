/*
 * Serializes two unsigned 32-bit codes (fields 1 and 2) and two signed 64-bit ids (fields 3 and 4)
 * in protobuf wire format. Each field is written, and counted in computeSerializedSize, only when
 * it is non-zero, so a freshly built instance encodes to zero bytes. mergeFrom reads varint tags
 * 8, 16, 24 and 32 and discards anything else.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Subscribes to or unsubscribes from a user.
 */
public final class SubscribeRequest extends MessageNano {
    public int operation;
    public int idType;
    public long fromId;
    public long toId;

    public SubscribeRequest() {
        operation = 0;
        idType = 0;
        fromId = 0L;
        toId = 0L;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (operation != 0) {
            output.writeUInt32(1, operation);
        }
        if (idType != 0) {
            output.writeUInt32(2, idType);
        }
        // writeInt64 uses plain varints, so a negative id takes the full 10 bytes plus its tag
        // rather than a zigzag encoding.
        if (fromId != 0L) {
            output.writeInt64(3, fromId);
        }
        if (toId != 0L) {
            output.writeInt64(4, toId);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (operation != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, operation);
        }
        if (idType != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(2, idType);
        }
        if (fromId != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(3, fromId);
        }
        // Each branch here must keep the same condition as in writeTo. Example: toId = 300 adds 1
        // tag byte plus 2 varint bytes, 3 in all.
        if (toId != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(4, toId);
        }
        return size;
    }

    @Override
    public SubscribeRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    operation = input.readUInt32();
                    break;
                case 16:
                    idType = input.readUInt32();
                    break;
                case 24:
                    fromId = input.readInt64();
                    break;
                case 32:
                    toId = input.readInt64();
                    break;
                // Unknown tags are skipped and dropped, since nothing stores them.
                // parseUnknownField returns false only on an end-group tag, which ends this
                // message.
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
