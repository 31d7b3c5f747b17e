package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class StatusFlags extends MessageNano
{

    public boolean enabled;
    public int mode;

    public StatusFlags()
    {
        enabled = false;
        mode = 0;
        cachedSize = -1;
    }

    // Writes the fields that differ from their defaults.
    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws IOException
    {
        // False is never written, so a reader can't tell false from unset.
        if (enabled)
            output.writeBool(401, enabled);
        if (mode != 0)
            output.writeUInt32(402, mode);
        super.writeTo(output);
    }

    // Computes the serialized size of the message.
    @Override
    protected final int computeSerializedSize()
    {
        int i = super.computeSerializedSize();
        // A boolean takes one byte after the tag; this test must match the one in writeTo.
        if (enabled)
            i += CodedOutputByteBufferNano.computeTagSize(401) + 1;
        if (mode != 0)
            i += CodedOutputByteBufferNano.computeUInt32Size(402, mode);
        return i;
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
            // 3208 is 401 << 3 with wire type 0, and 3216 is 402 << 3; both are above 127, so each
            // tag takes two bytes.
            if (i != 3208)
            {
                if (i != 3216)
                {
                    if (!WireFormatNano.parseUnknownField(input, i))
                        break;
                } else
                {
                    mode = input.readInt32();
                }
            } else
            {
                enabled = input.readBool();
            }
        } while (true);
        return this;
    }
}
