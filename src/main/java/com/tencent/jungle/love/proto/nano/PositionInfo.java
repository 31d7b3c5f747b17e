package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * position and count are written even when 0, so the output always carries tags 8 and 16.
 */
public final class PositionInfo extends MessageNano
{
    public int position = 0;
    public int count = 0;

    public PositionInfo()
    {
        cachedSize = -1;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws IOException
    {
        output.b(1, position);
        output.b(2, count);
        super.writeTo(output);
    }

    @Override
    protected final int c()
    {
        int size = super.c();
        // These terms match the unconditional writes in writeTo. Making a write conditional there
        // needs the same condition here.
        size += CodedOutputByteBufferNano.d(1, position);
        size += CodedOutputByteBufferNano.d(2, count);

        return size;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input)
        throws IOException
    {
        while (true)
        {
            int tag = input.a();

            switch (tag)
            {
                case 0:
                    return this;

                case 8:
                    position = input.e();
                    break;

                case 16:
                    count = input.e();
                    break;

                default:
                    if (!WireFormatNano.a(input, tag))
                    {
                        return this;
                    }
            }
        }
    }
}
