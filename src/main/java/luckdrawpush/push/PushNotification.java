/*
 * Converts a message of four strings, two integers and three nested messages to and from the
 * protobuf nano wire format. Defaults (empty strings, 0, null) are omitted on write and skipped
 * when sizing, and both methods must keep the same conditions. Nested messages are written with a
 * length prefix, so each one's own computed size feeds both that prefix and this message's size.
 * mergeFrom reuses an existing nested instance, so a field that appears twice merges into one
 * object rather than replacing it.
 */
package luckdrawpush.push;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A rich chat message.
 */
public final class PushNotification extends MessageNano {
    public String pushId;
    public String title;
    public String url;
    public String channel;
    /**
     * Null means absent: writeTo and computeSerializedSize then omit field 5 entirely.
     */
    public PushRange range;
    public int flags;
    public int ttl;
    /**
     * header and body share the PushDetail type but are fields 8 and 9; null leaves either one out
     * of the output.
     */
    public PushDetail header;
    public PushDetail body;

    public PushNotification() {
        pushId = "";
        title = "";
        url = "";
        channel = "";
        range = null;
        flags = 0;
        ttl = 0;
        header = null;
        body = null;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!pushId.equals("")) {
            output.writeString(1, pushId);
        }
        if (!title.equals("")) {
            output.writeString(2, title);
        }
        if (!url.equals("")) {
            output.writeString(3, url);
        }
        if (!channel.equals("")) {
            output.writeString(4, channel);
        }
        if (range != null) {
            output.writeMessage(5, range);
        }
        // flags is int32, so a negative value is sign-extended and encoded as a ten-byte varint,
        // while ttl below uses uint32.
        if (flags != 0) {
            output.writeInt32(6, flags);
        }
        if (ttl != 0) {
            output.writeUInt32(7, ttl);
        }
        if (header != null) {
            output.writeMessage(8, header);
        }
        if (body != null) {
            output.writeMessage(9, body);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!pushId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, pushId);
        }
        if (!title.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, title);
        }
        if (!url.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, url);
        }
        if (!channel.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, channel);
        }
        if (range != null) {
            // computeMessageSize counts the tag, the length prefix and the nested message's own
            // serialized size.
            size += CodedOutputByteBufferNano.computeMessageSize(5, range);
        }
        if (flags != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(6, flags);
        }
        if (ttl != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(7, ttl);
        }
        if (header != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(8, header);
        }
        if (body != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(9, body);
        }
        return size;
    }

    @Override
    public PushNotification mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // Tags 42, 66 and 74 are fields 5, 8 and 9 as length-delimited (5<<3|2 = 42); 48 and
            // 56 are fields 6 and 7 as varints (6<<3|0 = 48).
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    pushId = input.readString();
                    break;
                case 18:
                    title = input.readString();
                    break;
                case 26:
                    url = input.readString();
                    break;
                case 34:
                    channel = input.readString();
                    break;
                case 42:
                    // Creating the instance only when null means a second occurrence of field 5
                    // merges into the same PushRange: values it carries overwrite, and values it
                    // omits stay from the first.
                    if (range == null) {
                        range = new PushRange();
                    }
                    // readMessage reads the length prefix and limits input to that span, so the
                    // nested mergeFrom sees tag 0 at its end and returns here.
                    input.readMessage(range);
                    break;
                case 48:
                    flags = input.readInt32();
                    break;
                case 56:
                    ttl = input.readUInt32();
                    break;
                case 66:
                    if (header == null) {
                        header = new PushDetail();
                    }
                    input.readMessage(header);
                    break;
                case 74:
                    if (body == null) {
                        body = new PushDetail();
                    }
                    input.readMessage(body);
                    break;
                default:
                    // Fields outside 1 to 9 are skipped; false marks an end-group tag and ends the
                    // message.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
