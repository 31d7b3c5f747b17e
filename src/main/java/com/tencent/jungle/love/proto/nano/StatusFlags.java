package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.a_2;
import com.google.protobuf.nano.c;
import com.google.protobuf.nano.e;

import java.io.IOException;

public final class StatusFlags extends c
{

    public boolean enabled;
    public int mode;

    public StatusFlags()
    {
        enabled = false;
        mode = 0;
        a_5 = -1;
    }

    // Writes the fields that differ from their defaults.
    @Override
    public final void a(CodedOutputByteBufferNano output)
        throws IOException
    {
        // False is never written, so a reader can't tell false from unset.
        if (enabled)
            output.a(401, enabled);
        if (mode != 0)
            output.b(402, mode);
        super.a(output);
    }

    // Computes the serialized size of the message.
    @Override
    protected final int c()
    {
        int i = super.c();
        // A boolean takes one byte after the tag; this test must match the one in a(output).
        if (enabled)
            i += CodedOutputByteBufferNano.a(401) + 1;
        if (mode != 0)
            i += CodedOutputByteBufferNano.d(402, mode);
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
            if (i == 0)
                break;
            // 3208 is 401 << 3 with wire type 0, and 3216 is 402 << 3; both are above 127, so each
            // tag takes two bytes.
            if (i != 3208)
            {
                if (i != 3216)
                {
                    if (!e.a(input, i))
                        break;
                } else
                {
                    mode = input.e();
                }
            } else
            {
                enabled = input.b();
            }
        } while (true);
        return this;
    }
}
