/*
 * Converts a record of two unsigned 32-bit integers, a signed 64-bit value and a string to and
 * from the protobuf nano wire format. writeTo and computeSerializedSize both leave out a field at
 * 0 or empty. mergeFrom assigns only the fields present, so merging an input without field 3 keeps
 * sender at its prior value.
 */
package tencent.im.custom.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Custom IM element: type, sub type, sender and text.
 */
public final class ImCustomData extends MessageNano {
    public int type;
    public int subType;
    public long sender;
    public String text;

    public ImCustomData() {
        type = 0;
        subType = 0;
        sender = 0L;
        text = "";
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (type != 0) {
            output.writeUInt32(1, type);
        }
        if (subType != 0) {
            output.writeUInt32(2, subType);
        }
        if (sender != 0L) {
            // writeInt64 uses a plain varint, so a negative sender always takes ten bytes, while a
            // small positive value takes one or two.
            output.writeInt64(3, sender);
        }
        if (!text.equals("")) {
            output.writeString(4, text);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (type != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, type);
        }
        if (subType != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(2, subType);
        }
        if (sender != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(3, sender);
        }
        if (!text.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, text);
        }
        return size;
    }

    @Override
    public ImCustomData mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tags 8, 16 and 24 are fields 1 to 3 as varints (field<<3|0); 34 is field 4 as a
                // length-delimited string.
                case 8:
                    type = input.readUInt32();
                    break;
                case 16:
                    subType = input.readUInt32();
                    break;
                case 24:
                    sender = input.readInt64();
                    break;
                case 34:
                    text = input.readString();
                    break;
                default:
                    // Other fields are skipped; false marks an end-group tag and ends the message.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
