/*
 * Carries one string, field 1, through the protobuf nano wire format. An empty string writes
 * nothing, so an empty instance serializes to zero bytes. parseFrom merges a whole byte array into
 * a new instance.
 */
package luckdrawpush.push;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * System notice of a lucky draw.
 */
public final class PushRequest extends MessageNano {
    public String token;

    public PushRequest() {
        token = "";
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!token.equals("")) {
            output.writeString(1, token);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!token.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, token);
        }
        return size;
    }

    @Override
    public PushRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1 with the length-delimited wire type (1<<3|2).
                case 10:
                    token = input.readString();
                    break;
                default:
                    // Any other field is skipped, so extra fields from a sender do not fail the
                    // parse; false marks an end-group tag and ends the message.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * Throws InvalidProtocolBufferNanoException on malformed or truncated bytes.
     */
    public static PushRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new PushRequest(), data);
    }
}
