/*
 * Converts a keyed value record (a string key, an unsigned type number, a signed int, a string and
 * a double) to and from the protobuf nano wire format. writeTo and computeSerializedSize both
 * leave out each field at its default. emptyArray supplies a shared zero-length array, which
 * ReportEnvelope uses as its initial list. No check here ties type to which value is set; every
 * non-default value is written.
 */
package report.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A report field: key, type and value.
 */
public final class ReportField extends MessageNano {
    private static volatile ReportField[] _emptyArray;

    public String key;
    public int type;
    public int intValue;
    public String stringValue;
    public double doubleValue;

    public static ReportField[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new ReportField[0];
                }
            }
        }
        return _emptyArray;
    }

    public ReportField() {
        key = "";
        type = 0;
        intValue = 0;
        stringValue = "";
        doubleValue = 0.0;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!key.equals("")) {
            output.writeString(1, key);
        }
        if (type != 0) {
            output.writeUInt32(2, type);
        }
        if (intValue != 0) {
            // writeInt32 sign-extends a negative intValue to 64 bits, so it encodes as a ten-byte
            // varint.
            output.writeInt32(3, intValue);
        }
        if (!stringValue.equals("")) {
            output.writeString(4, stringValue);
        }
        // Comparing bit patterns instead of values means -0.0 is written and only positive zero is
        // skipped; a plain != would treat -0.0 as 0.0 and drop its sign. NaN is also written,
        // since its bits differ from those of 0.0.
        if (Double.doubleToLongBits(doubleValue) != Double.doubleToLongBits(0.0)) {
            output.writeDouble(5, doubleValue);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!key.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, key);
        }
        if (type != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(2, type);
        }
        if (intValue != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, intValue);
        }
        if (!stringValue.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, stringValue);
        }
        if (Double.doubleToLongBits(doubleValue) != Double.doubleToLongBits(0.0)) {
            // A non-zero double always costs 9 bytes: the one-byte tag 41 plus 8 fixed bytes.
            size += CodedOutputByteBufferNano.computeDoubleSize(5, doubleValue);
        }
        return size;
    }

    @Override
    public ReportField mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    key = input.readString();
                    break;
                case 16:
                    type = input.readUInt32();
                    break;
                case 24:
                    intValue = input.readInt32();
                    break;
                case 34:
                    stringValue = input.readString();
                    break;
                // Tag 41 is field 5 with wire type 1, a fixed 64-bit value (5<<3|1); 16 and 24 are
                // varints, and 10 and 34 are length-delimited.
                case 41:
                    doubleValue = input.readDouble();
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
