package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ProfileInfo extends MessageNano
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
        // The default for level is 9, not 0; writeTo and computeSerializedSize skip it only when it equals 9, so change
        // this value and those checks together.
        level = 9;
        score = 0;
        rank = 0;
        alias = "";
        remark = "";
        cachedSize = -1;
    }

    // Writes the fields that differ from their defaults.
    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws IOException
    {
        if (type != 0)
            output.writeUInt32(1, type);
        // name, alias and remark must not be null, because equals is called on them here and in
        // computeSerializedSize().
        if (!name.equals(""))
            output.writeString(2, name);
        if (level != 9)
            output.writeUInt32(3, level);
        if (score != 0)
            output.writeUInt32(4, score);
        if (rank != 0)
            output.writeUInt32(5, rank);
        if (!alias.equals(""))
            output.writeString(6, alias);
        if (!remark.equals(""))
            output.writeString(7, remark);
        super.writeTo(output);
    }

    // Computes the serialized size of the message.
    @Override
    protected final int computeSerializedSize()
    {
        int i = super.computeSerializedSize();
        if (type != 0)
            i += CodedOutputByteBufferNano.computeUInt32Size(1, type);
        if (!name.equals(""))
            i += CodedOutputByteBufferNano.computeStringSize(2, name);
        // Mirrors the level != 9 test in writeTo; a mismatch would give a wrong size.
        if (level != 9)
            i += CodedOutputByteBufferNano.computeUInt32Size(3, level);
        if (score != 0)
            i += CodedOutputByteBufferNano.computeUInt32Size(4, score);
        if (rank != 0)
            i += CodedOutputByteBufferNano.computeUInt32Size(5, rank);
        if (!alias.equals(""))
            i += CodedOutputByteBufferNano.computeStringSize(6, alias);
        if (!remark.equals(""))
            i += CodedOutputByteBufferNano.computeStringSize(7, remark);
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
            // Each case is field number << 3 plus wire type, e.g. 8 is field 1 varint and 18 is
            // field 2 length-delimited.
            switch (i)
            {
            default:
                if (!WireFormatNano.parseUnknownField(input, i))
                    return this;
                break;

            case 0:
                return this;

            case 8:
                type = input.readInt32();
                break;

            case 18:
                name = input.readString();
                break;

            case 24:
                // When field 3 is absent, level stays 9 from the constructor.
                level = input.readInt32();
                break;

            case 32:
                score = input.readInt32();
                break;

            case 40:
                rank = input.readInt32();
                break;

            case 50:
                alias = input.readString();
                break;

            case 58:
                remark = input.readString();
                break;
            }
        } while (true);
    }
}
