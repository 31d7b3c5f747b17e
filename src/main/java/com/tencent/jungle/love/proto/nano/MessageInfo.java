/*
 * Carries a message record with type, timestamp, status, name, content and level, encoded to and
 * decoded from the protobuf wire format via the nano runtime. type and timestamp are always
 * written, while the other fields are left out at their default of 0 or the empty string.
 * computeSerializedSize mirrors these choices so that sizing and writing agree. mergeFrom
 * overwrites each field as its tag appears.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class MessageInfo extends MessageNano
{
    public int type = 0;
    public long timestamp = 0L;
    public int status = 0;
    public String name = "";
    public String content = "";
    public int level = 0;

    public MessageInfo()
    {
        // Marks the cached size as unknown until computeSerializedSize runs.
        cachedSize = -1;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws IOException
    {
        output.writeUInt32(1, type);
        // timestamp is written even when it is 0L, so a freshly built instance still encodes
        // fields 1 and 2.
        output.writeInt64(2, timestamp);

        if (status != 0)
        {
            output.writeUInt32(3, status);
        }

        // name must not be null, because both writeTo and computeSerializedSize() call equals on it. The same holds
        // for content.
        if (!name.equals(""))
        {
            output.writeString(5, name);
        }

        if (!content.equals(""))
        {
            output.writeString(6, content);
        }

        if (level != 0)
        {
            output.writeUInt32(7, level);
        }

        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize()
    {
        int size = super.computeSerializedSize();
        // Each term here pairs with one write in writeTo. Adding a field to one method without the
        // other makes the length prefix of an enclosing message disagree with the bytes actually
        // written.
        size += CodedOutputByteBufferNano.computeUInt32Size(1, type);
        size += CodedOutputByteBufferNano.computeInt64Size(2, timestamp);

        if (status != 0)
        {
            size += CodedOutputByteBufferNano.computeUInt32Size(3, status);
        }

        if (!name.equals(""))
        {
            size += CodedOutputByteBufferNano.computeStringSize(5, name);
        }

        if (!content.equals(""))
        {
            size += CodedOutputByteBufferNano.computeStringSize(6, content);
        }

        if (level != 0)
        {
            size += CodedOutputByteBufferNano.computeUInt32Size(7, level);
        }

        return size;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input)
        throws IOException
    {
        int tag;

        while (true)
        {
            tag = input.readTag();

            switch (tag)
            {
            // Protobuf parsing
                case 0:
                    return this;

                case 8:
                    type = input.readInt32();
                    break;

                case 16:
                    timestamp = input.readInt64();
                    break;

                case 24:
                    status = input.readInt32();
                    break;

                // Tag 42 is field 5 and tag 50 is field 6, both length-delimited, matching the
                // field numbers used for name and content in writeTo.
                case 42:
                    name = input.readString();
                    break;

                case 50:
                    content = input.readString();
                    break;

                case 56:
                    level = input.readInt32();
                    break;

                default:
                    // Unknown tags are skipped. A false result ends parsing early.
                    if (!WireFormatNano.parseUnknownField(input, tag))
                    {
                        return this;
                    }
            }
        }
    }
}
