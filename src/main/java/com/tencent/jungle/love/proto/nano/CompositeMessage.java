/*
 * Holds a numeric code and two optional nested messages, a HeaderInfo as field 2 and an ItemList
 * as field 3, and converts them to and from protobuf bytes. writeTo and computeSerializedSize use
 * the same presence tests, so the computed size matches the bytes written. mergeFrom reads nested
 * messages into any instance already present, so a second copy of field 2 or 3 is merged into the
 * first rather than replacing it.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class CompositeMessage extends MessageNano
{

    public int code;
    public HeaderInfo header;
    public ItemList body;

    public CompositeMessage()
    {
        code = 0;
        header = null;
        body = null;
        // -1 marks the serialized size as not yet computed.
        cachedSize = -1;
    }

    // Writes the code always and the nested messages when present.
    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws IOException
    {
        // code is written even when 0, so field 1 is always on the wire; computeSerializedSize() counts it the same
        // way.
        output.writeUInt32(1, code);
        if (header != null)
            output.writeMessage(2, header);
        if (body != null)
            output.writeMessage(3, body);
        super.writeTo(output);
    }

    // Computes the serialized size of the message.
    @Override
    protected final int computeSerializedSize()
    {
        int i = super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, code);
        if (header != null)
            i += CodedOutputByteBufferNano.computeMessageSize(2, header);
        if (body != null)
            i += CodedOutputByteBufferNano.computeMessageSize(3, body);
        return i;
    }

    public static CompositeMessage parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException
    {
        // data must not be null, as its length is read.
        return MessageNano.mergeFrom(new CompositeMessage(), data, 0, data.length);
    }

    // Reads fields until the end of input or an unknown field that can't be skipped.
    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input)
        throws IOException
    {
        do
        {
            int i = input.readTag();
            if (i == 0)
                break;
            // Tags are (field << 3) | wire type. Here 8 is field 1 as a varint, and 18 and 26 are
            // fields 2 and 3, both length-delimited.
            if (i != 8)
            {
                if (i != 18)
                {
                    if (i != 26)
                    {
                        if (!WireFormatNano.parseUnknownField(input, i))
                            break;
                    } else
                    {
                        // Creates the nested message only when it is absent, so a repeated field 3
                        // merges into the existing body.
                        if (body == null)
                            body = new ItemList();
                        input.readMessage(body);
                    }
                } else
                {
                    // Same reuse as for body: a later field 2 adds to the header already read.
                    if (header == null)
                        header = new HeaderInfo();
                    input.readMessage(header);
                }
            } else
            {
                // A later field 1 overwrites an earlier one.
                code = input.readInt32();
            }
        } while (true);
        return this;
    }
}
