package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.a_2;
import com.google.protobuf.nano.c;
import com.google.protobuf.nano.e;

import java.io.IOException;

public final class ProfileInfo extends c
{

    public int type;
    public String name;
    public int level;
    public int score;
    public int rank;
    public String alias;
    public String remark;

    public ProfileInfo()
    {
        type = 0;
        name = "";
        // The default for level is 9, not 0; a() and c() skip it only when it equals 9, so change
        // this value and those checks together.
        level = 9;
        score = 0;
        rank = 0;
        alias = "";
        remark = "";
        a_5 = -1;
    }

    // Writes the fields that differ from their defaults.
    @Override
    public final void a(CodedOutputByteBufferNano output)
        throws IOException
    {
        if (type != 0)
            output.b(1, type);
        // name, alias and remark must not be null, because equals is called on them here and in
        // c().
        if (!name.equals(""))
            output.a(2, name);
        if (level != 9)
            output.b(3, level);
        if (score != 0)
            output.b(4, score);
        if (rank != 0)
            output.b(5, rank);
        if (!alias.equals(""))
            output.a(6, alias);
        if (!remark.equals(""))
            output.a(7, remark);
        super.a(output);
    }

    // Computes the serialized size of the message.
    @Override
    protected final int c()
    {
        int i = super.c();
        if (type != 0)
            i += CodedOutputByteBufferNano.d(1, type);
        if (!name.equals(""))
            i += CodedOutputByteBufferNano.b(2, name);
        // Mirrors the level != 9 test in a(output); a mismatch would give a wrong size.
        if (level != 9)
            i += CodedOutputByteBufferNano.d(3, level);
        if (score != 0)
            i += CodedOutputByteBufferNano.d(4, score);
        if (rank != 0)
            i += CodedOutputByteBufferNano.d(5, rank);
        if (!alias.equals(""))
            i += CodedOutputByteBufferNano.b(6, alias);
        if (!remark.equals(""))
            i += CodedOutputByteBufferNano.b(7, remark);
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
            // Each case is field number << 3 plus wire type, e.g. 8 is field 1 varint and 18 is
            // field 2 length-delimited.
            switch (i)
            {
            default:
                if (!e.a(input, i))
                    return this;
                break;

            case 0:
                return this;

            case 8:
                type = input.e();
                break;

            case 18:
                name = input.c();
                break;

            case 24:
                // When field 3 is absent, level stays 9 from the constructor.
                level = input.e();
                break;

            case 32:
                score = input.e();
                break;

            case 40:
                rank = input.e();
                break;

            case 50:
                alias = input.c();
                break;

            case 58:
                remark = input.c();
                break;
            }
        } while (true);
    }
}
