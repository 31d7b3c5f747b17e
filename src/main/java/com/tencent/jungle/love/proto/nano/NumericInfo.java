package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.a_2;
import com.google.protobuf.nano.c;
import com.google.protobuf.nano.e;

import java.io.IOException;

public final class NumericInfo extends c
{

    public int first;
    public int second;
    public int third;
    public int fourth;
    public int fifth;
    public int sixth;

    public NumericInfo()
    {
        first = 0;
        second = 0;
        third = 0;
        fourth = 0;
        fifth = 0;
        sixth = 0;
        a_5 = -1;
    }

    // Writes the fields that differ from their defaults.
    @Override
    public final void a(CodedOutputByteBufferNano output)
        throws IOException
    {
        // A zero is never written, so after a round trip an explicit zero can't be told from an
        // unset field.
        if (first != 0)
            output.b(1, first);
        if (second != 0)
            output.b(2, second);
        if (third != 0)
            output.b(3, third);
        if (fourth != 0)
            output.b(4, fourth);
        if (fifth != 0)
            output.b(5, fifth);
        if (sixth != 0)
            output.b(6, sixth);
        super.a(output);
    }

    // Computes the serialized size of the message.
    @Override
    protected final int c()
    {
        int i = super.c();
        // Each term must use the same non-zero test as a(output), or the size will not match the
        // bytes written.
        if (first != 0)
            i += CodedOutputByteBufferNano.d(1, first);
        if (second != 0)
            i += CodedOutputByteBufferNano.d(2, second);
        if (third != 0)
            i += CodedOutputByteBufferNano.d(3, third);
        if (fourth != 0)
            i += CodedOutputByteBufferNano.d(4, fourth);
        if (fifth != 0)
            i += CodedOutputByteBufferNano.d(5, fifth);
        if (sixth != 0)
            i += CodedOutputByteBufferNano.d(6, sixth);
        return i;
    }

    // Reads fields until the end of input or an unknown field that can't be skipped.
    @Override
    public final c a(a_2 input)
        throws IOException
    {
        do
        {
            int i = input.a();
            switch (i)
            {
            default:
                if (!e.a(input, i))
                    return this;
                break;

            case 0:
                return this;

            // Tags 8 to 48 are fields 1 to 6 with wire type 0, e.g. 48 = 6 << 3.
            case 8:
                first = input.e();
                break;

            case 16:
                second = input.e();
                break;

            case 24:
                third = input.e();
                break;

            case 32:
                fourth = input.e();
                break;

            case 40:
                fifth = input.e();
                break;

            case 48:
                sixth = input.e();
                break;
            }
        } while (true);
    }
}
