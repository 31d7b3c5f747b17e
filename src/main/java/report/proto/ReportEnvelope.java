/*
 * Converts a report record of five strings, an unsigned counter and a repeated nested ReportField
 * list to and from the protobuf nano wire format. writeTo and computeSerializedSize skip default
 * values and null list elements under identical conditions. When the repeated field 7 appears,
 * mergeFrom appends rather than replaces: it counts the run of consecutive field-7 entries ahead,
 * grows the array once by that count, and parses each element in place. ReportRequest holds these
 * envelopes in its own repeated field.
 */
package report.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A report event with its fields.
 */
public final class ReportEnvelope extends MessageNano {
    /**
     * A shared zero-length array, created once on first use. volatile together with the double
     * check in emptyArray makes the created instance visible to other threads without locking on
     * every call.
     */
    private static volatile ReportEnvelope[] _emptyArray;

    public String productId;
    public String eventName;
    public String platform;
    public String userId;
    public String userToken;
    public int sequence;
    /**
     * Starts as the shared empty array rather than null; a zero-length array can hold nothing, so
     * sharing it across instances carries no state.
     */
    public ReportField[] fields;

    public static ReportEnvelope[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new ReportEnvelope[0];
                }
            }
        }
        return _emptyArray;
    }

    public ReportEnvelope() {
        productId = "";
        eventName = "";
        platform = "";
        userId = "";
        userToken = "";
        sequence = 0;
        fields = ReportField.emptyArray();
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!productId.equals("")) {
            output.writeString(1, productId);
        }
        if (!eventName.equals("")) {
            output.writeString(2, eventName);
        }
        if (!platform.equals("")) {
            output.writeString(3, platform);
        }
        if (!userId.equals("")) {
            output.writeString(4, userId);
        }
        if (!userToken.equals("")) {
            output.writeString(5, userToken);
        }
        if (sequence != 0) {
            output.writeUInt32(6, sequence);
        }
        // Null elements are skipped here and in computeSerializedSize alike, so they disappear on
        // a round trip; each non-null element becomes a separate length-prefixed field 7.
        if (fields != null && fields.length > 0) {
            for (int i = 0; i < fields.length; i++) {
                ReportField element = fields[i];
                if (element != null) {
                    output.writeMessage(7, element);
                }
            }
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!productId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, productId);
        }
        if (!eventName.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, eventName);
        }
        if (!platform.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, platform);
        }
        if (!userId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, userId);
        }
        if (!userToken.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(5, userToken);
        }
        if (sequence != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(6, sequence);
        }
        if (fields != null && fields.length > 0) {
            for (int i = 0; i < fields.length; i++) {
                ReportField element = fields[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(7, element);
                }
            }
        }
        return size;
    }

    @Override
    public ReportEnvelope mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    productId = input.readString();
                    break;
                case 18:
                    eventName = input.readString();
                    break;
                case 26:
                    platform = input.readString();
                    break;
                case 34:
                    userId = input.readString();
                    break;
                case 42:
                    userToken = input.readString();
                    break;
                case 48:
                    sequence = input.readUInt32();
                    break;
                case 58: {
                    // Counts how many field-7 entries follow in a row, starting with the one whose
                    // tag was just read, and leaves the read position where it was.
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
                    // Elements already held stay at the front, so a second run of field 7 later in
                    // the input appends to the first.
                    int i = fields == null ? 0 : fields.length;
                    ReportField[] newArray = new ReportField[i + length];
                    if (i != 0) {
                        System.arraycopy(fields, 0, newArray, 0, i);
                    }
                    // Every element but the last also consumes the tag after it, which the count
                    // guarantees is another 58; the last is read without that, so the outer loop's
                    // readTag picks up the next field. Example: 2 elements held and a run of 3
                    // give a 5-slot array, with indices 2 and 3 filled here and 4 below.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new ReportField();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new ReportField();
                    input.readMessage(newArray[i]);
                    fields = newArray;
                    break;
                }
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
