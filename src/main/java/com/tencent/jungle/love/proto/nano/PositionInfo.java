/*
 * Holds a position and a count and encodes them as protobuf fields 1 and 2 through the nano
 * runtime. Both are written on every call, so writeTo and computeSerializedSize always produce two
 * fields even when the values are 0. mergeFrom overwrites whichever of the two appears in the
 * stream.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class PositionInfo extends MessageNano
{
    public int position = 0;
    public int count = 0;

    public PositionInfo()
    {
        // -1 marks the serialized size as not yet computed.
        cachedSize = -1;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws IOException
    {
        output.writeUInt32(1, position);
        output.writeUInt32(2, count);
        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize()
    {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeUInt32Size(1, position);
        size += CodedOutputByteBufferNano.computeUInt32Size(2, count);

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

                // Tag 8 is field 1 and tag 16 is field 2, both varint.
                case 8:
                    position = input.readInt32();
                    break;

                case 16:
                    count = input.readInt32();
                    break;

                default:
                    // Other tags are skipped. A false return ends parsing.
                    if (!WireFormatNano.parseUnknownField(input, tag))
                    {
                        return this;
                    }
            }
        }
    }
}
