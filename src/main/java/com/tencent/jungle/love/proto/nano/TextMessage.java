package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.a_2;
import com.google.protobuf.nano.c;
import com.google.protobuf.nano.e;

import java.io.IOException;

public final class TextMessage extends c
{

    public String text;

    public TextMessage()
    {
        text = "";
        a_5 = -1;
    }

    // Writes the text as field 1.
    @Override
    public final void a(CodedOutputByteBufferNano output)
        throws IOException
    {
        // text is written even when empty, so an empty text still puts field 1 on the wire.
        output.a(1, text);
        super.a(output);
    }

    // Computes the serialized size of the message.
    @Override
    protected final int c()
    {
        // Must agree with a(output): field 1 is counted even for an empty string.
        return super.c() + CodedOutputByteBufferNano.b(1, text);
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
            if (i != 10)
            {
                if (!e.a(input, i))
                    break;
            } else
            {
                text = input.c();
            }
        } while (true);
        return this;
    }
}
