/*
 * Converts a top-level report packet to and from the protobuf nano wire format: seven strings, two
 * unsigned integers and a repeated list of ReportEnvelope messages, each of which carries its own
 * ReportField list. writeTo and computeSerializedSize omit empty strings, zeros and null envelopes
 * under matching conditions, so nothing at its default reaches the output. The envelope list is
 * written as one length-prefixed field 10 per element. mergeFrom appends each run of consecutive
 * field-10 entries to whatever the array already holds.
 */
package report.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A report packet: device info and envelopes.
 */
public final class ReportRequest extends MessageNano {
    public String appId;
    public String productName;
    public String source;
    public int protocolVersion;
    public String deviceId;
    public String osVersion;
    public String deviceModel;
    public String manufacturer;
    public int requestId;
    /**
     * Starts as ReportEnvelope's shared zero-length array, so writeTo and computeSerializedSize
     * see length 0 instead of null.
     */
    public ReportEnvelope[] envelopes;

    public ReportRequest() {
        appId = "";
        productName = "";
        source = "";
        protocolVersion = 0;
        deviceId = "";
        osVersion = "";
        deviceModel = "";
        manufacturer = "";
        requestId = 0;
        envelopes = ReportEnvelope.emptyArray();
        // -1 marks the size as not yet computed, so the library computes it before first use.
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!appId.equals("")) {
            output.writeString(1, appId);
        }
        if (!productName.equals("")) {
            output.writeString(2, productName);
        }
        if (!source.equals("")) {
            output.writeString(3, source);
        }
        // protocolVersion and requestId use uint32: a negative int goes out as its unsigned 32-bit
        // pattern in five bytes.
        if (protocolVersion != 0) {
            output.writeUInt32(4, protocolVersion);
        }
        if (!deviceId.equals("")) {
            output.writeString(5, deviceId);
        }
        if (!osVersion.equals("")) {
            output.writeString(6, osVersion);
        }
        if (!deviceModel.equals("")) {
            output.writeString(7, deviceModel);
        }
        if (!manufacturer.equals("")) {
            output.writeString(8, manufacturer);
        }
        if (requestId != 0) {
            output.writeUInt32(9, requestId);
        }
        if (envelopes != null && envelopes.length > 0) {
            for (int i = 0; i < envelopes.length; i++) {
                ReportEnvelope element = envelopes[i];
                if (element != null) {
                    output.writeMessage(10, element);
                }
            }
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!appId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, appId);
        }
        if (!productName.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, productName);
        }
        if (!source.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, source);
        }
        if (protocolVersion != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(4, protocolVersion);
        }
        if (!deviceId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(5, deviceId);
        }
        if (!osVersion.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(6, osVersion);
        }
        if (!deviceModel.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(7, deviceModel);
        }
        if (!manufacturer.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(8, manufacturer);
        }
        if (requestId != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(9, requestId);
        }
        // Each non-null envelope adds its tag, its length prefix and its own size, which in turn
        // includes its ReportField list; null entries add nothing here, just as writeTo skips
        // them.
        if (envelopes != null && envelopes.length > 0) {
            for (int i = 0; i < envelopes.length; i++) {
                ReportEnvelope element = envelopes[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(10, element);
                }
            }
        }
        return size;
    }

    @Override
    public ReportRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    appId = input.readString();
                    break;
                case 18:
                    productName = input.readString();
                    break;
                case 26:
                    source = input.readString();
                    break;
                case 32:
                    protocolVersion = input.readUInt32();
                    break;
                // Tag 42 here is field 5, deviceId, as a length-delimited string (5<<3|2); 32 and
                // 72 are fields 4 and 9 as varints.
                case 42:
                    deviceId = input.readString();
                    break;
                case 50:
                    osVersion = input.readString();
                    break;
                case 58:
                    deviceModel = input.readString();
                    break;
                case 66:
                    manufacturer = input.readString();
                    break;
                case 72:
                    requestId = input.readUInt32();
                    break;
                case 82: {
                    // Counts the consecutive field-10 entries starting at the current one, without
                    // moving the read position.
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 82);
                    // Envelopes already present are kept at the front, so this merges rather than
                    // resets.
                    int i = envelopes == null ? 0 : envelopes.length;
                    ReportEnvelope[] newArray = new ReportEnvelope[i + length];
                    if (i != 0) {
                        System.arraycopy(envelopes, 0, newArray, 0, i);
                    }
                    // All but the last element also consume the following tag, known from the
                    // count to be 82; the last leaves the next tag to the outer loop. Example: an
                    // empty array and a run of 2 fill index 0 in this loop and index 1 below.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new ReportEnvelope();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new ReportEnvelope();
                    input.readMessage(newArray[i]);
                    envelopes = newArray;
                    break;
                }
                default:
                    // Unknown fields are skipped; false means an end-group tag, which ends this
                    // message.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
