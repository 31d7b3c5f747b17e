package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.a_2;
import com.google.protobuf.nano.c;
import com.google.protobuf.nano.e;

import java.io.IOException;

public final class TagList2 extends c
{

    public int mode;
    public long seq;
    public String tags[];

    public TagList2()
    {
        // mode defaults to 1 and the reader accepts only 1 or 2, so any other value appears only
        // if set directly.
        mode = 1;
        seq = 0L;
        tags = e.f;
        a_5 = -1;
    }

    // Writes mode and seq always and the non-null tags as field 3.
    @Override
    public final void a(CodedOutputByteBufferNano output)
        throws IOException
    {
        // mode and seq are written even at their defaults, and c() counts both unconditionally.
        output.a(1, mode);
        output.a(2, seq);
        if (tags != null && tags.length > 0)
        {
            for (int i = 0; i < tags.length; i++)
            {
                String s = tags[i];
                // Null entries are skipped here and in c(), so both agree on how many tags are
                // written.
                if (s != null)
                    output.a(3, s);
            }

        }
        super.a(output);
    }

    // Computes the serialized size of the message.
    @Override
    protected final int c()
    {
        int i = super.c() + CodedOutputByteBufferNano.c(1, mode) + CodedOutputByteBufferNano.b(2, seq);
        if (tags != null && tags.length > 0)
        {
            int j = 0;
            int k = 0;
            for (int l = 0; l < tags.length; l++)
            {
                String s = tags[l];
                if (s != null)
                {
                    k++;
                    j += CodedOutputByteBufferNano.a(s);
                }
            }

            // k * 1 adds one tag byte per non-null string, since tag 26 is below 128; three
            // non-null tags add 3 bytes.
            i = i + j + k * 1;
        }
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

            case 8:
                // Only known mode values are accepted.
                int j = input.e();
                // Any other value is dropped and mode keeps its previous value.
                switch (j)
                {
                case 1:
                case 2:
                    mode = j;
                    break;
                }
                break;

            case 16:
                seq = input.f();
                break;

            case 26:
                int k = e.b(input, 26);
                int l;
                String merged[];
                if (tags == null)
                    l = 0;
                else
                    l = tags.length;
                // Parsed tags are appended after existing ones, so repeated runs of field 3
                // accumulate.
                merged = new String[k + l];
                if (l != 0)
                    System.arraycopy(tags, 0, merged, 0, l);
                // The last string is read after the loop, so the call between strings is not made
                // after the final one.
                for (; l < -1 + merged.length; l++)
                {
                    merged[l] = input.c();
                    input.a();
                }

                merged[l] = input.c();
                tags = merged;
                break;
            }
        } while (true);
    }
}
