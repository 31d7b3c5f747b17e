/*
 * Protobuf nano message with field 1, a uint32 type, and field 2, a byte string. Fields holding
 * their default (0 or empty) are left off the wire on write and out of the computed size, and
 * parsing leaves absent fields at those defaults; writeTo and computeSerializedSize must therefore
 * apply the same checks.
 */
package luckdrawpush.push;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * A lucky-draw push: type and data.
 */
public final class PushBytes extends MessageNano {
    public int type;
    public byte[] data;

    public PushBytes() {
        type = 0;
        data = WireFormatNano.EMPTY_BYTES;
        // -1 marks the serialized size as not yet computed, as MessageNano expects.
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (type != 0) {
            output.writeUInt32(1, type);
        }
        // Compared by content, so any empty array is skipped, not only the shared EMPTY_BYTES.
        if (!Arrays.equals(data, WireFormatNano.EMPTY_BYTES)) {
            output.writeBytes(2, data);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (type != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, type);
        }
        if (!Arrays.equals(data, WireFormatNano.EMPTY_BYTES)) {
            size += CodedOutputByteBufferNano.computeBytesSize(2, data);
        }
        return size;
    }

    @Override
    public PushBytes mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // A tag is the field number shifted left by 3 plus the wire type: 8 is field 1 as a
            // varint, and 18 is field 2 length-delimited.
            int tag = input.readTag();
            switch (tag) {
                // Tag 0 means the input is exhausted.
                case 0:
                    return this;
                case 8:
                    type = input.readUInt32();
                    break;
                case 18:
                    data = input.readBytes();
                    break;
                default:
                    // Unknown fields are skipped; a false return, as for an end-group tag, stops
                    // parsing.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static PushBytes parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        // Malformed input throws InvalidProtocolBufferNanoException.
        return MessageNano.mergeFrom(new PushBytes(), data);
    }
}
