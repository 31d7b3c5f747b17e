/*
 * Holds four scalar fields and converts them to and from the protobuf nano wire format. writeTo
 * and computeSerializedSize test the same conditions, so a field at its default (empty string or
 * 0) is neither written nor counted. When mergeFrom reads the bytes back, any omitted field keeps
 * its constructor default. parseFrom builds a fresh instance and merges a whole byte array into
 * it.
 */
package luckdrawpush.push;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Winner notice of a lucky draw.
 */
public final class PushMessage extends MessageNano {
    public String title;
    public String content;
    public int count;
    public int priority;

    public PushMessage() {
        title = "";
        content = "";
        count = 0;
        priority = 0;
        // -1 marks the size as not yet computed, so the library's cached-size lookup calls
        // computeSerializedSize before the size is used.
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!title.equals("")) {
            output.writeString(1, title);
        }
        if (!content.equals("")) {
            output.writeString(2, content);
        }
        if (count != 0) {
            output.writeUInt32(3, count);
        }
        if (priority != 0) {
            output.writeUInt32(4, priority);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        // Each condition here must match the one in writeTo; a field that is counted but not
        // written, or the reverse, gives a size that disagrees with the bytes actually written.
        int size = super.computeSerializedSize();
        if (!title.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, title);
        }
        if (!content.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, content);
        }
        if (count != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(3, count);
        }
        if (priority != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(4, priority);
        }
        return size;
    }

    @Override
    public PushMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // Each tag is the field number shifted left by three plus the wire type: 10 is field 1
            // as length-delimited (1<<3|2), and 24 is field 3 as a varint (3<<3|0).
            switch (tag) {
                // readTag yields 0 at the end of the input, which ends the merge with whatever
                // fields were read.
                case 0:
                    return this;
                case 10:
                    title = input.readString();
                    break;
                case 18:
                    content = input.readString();
                    break;
                case 24:
                    count = input.readUInt32();
                    break;
                case 32:
                    priority = input.readUInt32();
                    break;
                default:
                    // Unknown fields are skipped so extra data does not fail the parse; a false
                    // result means the tag closed a group, and the message ends there.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * Throws InvalidProtocolBufferNanoException when the bytes are not a valid message.
     */
    public static PushMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new PushMessage(), data);
    }
}
