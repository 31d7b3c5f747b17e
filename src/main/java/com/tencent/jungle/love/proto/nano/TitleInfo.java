/*
 * Holds a kind plus a title and a description string, and serializes them as protobuf fields 1 to
 * 3 via the nano runtime. Each field is omitted at its default, 0 or the empty string, and
 * computeSerializedSize applies the same tests so that sizing matches writing. mergeFrom
 * overwrites each field whose tag appears.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class TitleInfo extends MessageNano
{
    public int kind = 0;
    public String title = "";
    public String description = "";

    public TitleInfo()
    {
        // -1 leaves the size uncomputed until it is first needed.
        cachedSize = -1;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws IOException
    {
        if (kind != 0)
        {
            output.writeUInt32(1, kind);
        }

        // title and description must not be null, because equals is called on them here and in
        // computeSerializedSize().
        if (!title.equals(""))
        {
            output.writeString(2, title);
        }

        if (!description.equals(""))
        {
            output.writeString(3, description);
        }

        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize()
    {
        int size = super.computeSerializedSize();

        if (kind != 0)
        {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, kind);
        }

        if (!title.equals(""))
        {
            size += CodedOutputByteBufferNano.computeStringSize(2, title);
        }

        if (!description.equals(""))
        {
            size += CodedOutputByteBufferNano.computeStringSize(3, description);
        }

        return size;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input)
        throws IOException
    {
        while (true)
        {
            int tag = input.readTag();

            switch (tag)
            {
                case 0:
                    return this;

                // Tag 8 is field 1 as a varint; tags 18 and 26 are fields 2 and 3 as
                // length-delimited strings.
                case 8:
                    this.kind = input.readInt32();
                    break;

                case 18:
                    this.title = input.readString();
                    break;

                case 26:
                    this.description = input.readString();
                    break;

                default:
                    // Unknown tags are skipped. A false return ends parsing and returns what was
                    // read.
                    if (!WireFormatNano.parseUnknownField(input, tag))
                    {
                        return this;
                    }
            }
        }
    }
}
