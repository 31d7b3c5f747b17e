package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.a_2;
import com.google.protobuf.nano.c;
import com.google.protobuf.nano.e;

import java.io.IOException;

public final class CompositeMessage extends c
{

    public int code;
    public HeaderInfo header;
    public ItemList body;

    public CompositeMessage()
    {
        code = 0;
        header = null;
        body = null;
        a_5 = -1;
    }

    // Writes the code always and the nested messages when present.
    @Override
    public final void a(CodedOutputByteBufferNano output)
        throws IOException
    {
        // code is written even when 0, so field 1 is always on the wire; c() counts it the same
        // way.
        output.b(1, code);
        if (header != null)
            output.a(2, header);
        if (body != null)
            output.a(3, body);
        super.a(output);
    }

    // Computes the serialized size of the message.
    @Override
    protected final int c()
    {
        int i = super.c() + CodedOutputByteBufferNano.d(1, code);
        if (header != null)
            i += CodedOutputByteBufferNano.b(2, header);
        if (body != null)
            i += CodedOutputByteBufferNano.b(3, body);
        return i;
    }

    /**
     * data must not be null, since its length is passed along.
     */
    public static CompositeMessage parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException
    {
        return c.a(new CompositeMessage(), data, data.length);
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
            // 8 is field 1 varint; 18 and 26 are fields 2 and 3, both length-delimited.
            if (i != 8)
            {
                if (i != 18)
                {
                    if (i != 26)
                    {
                        if (!e.a(input, i))
                            break;
                    } else
                    {
                        // A repeated field 3 is read into the existing body rather than a new one,
                        // so its contents merge with what is already there.
                        if (body == null)
                            body = new ItemList();
                        input.a(body);
                    }
                } else
                {
                    // The same reuse applies to header: earlier values stay unless a later
                    // occurrence overwrites them.
                    if (header == null)
                        header = new HeaderInfo();
                    input.a(header);
                }
            } else
            {
                code = input.e();
            }
        } while (true);
        return this;
    }
}
