package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class DeletePhotoReq extends MessageNano
{

    public int mode;
    public long seq;
    public String tags[];

    public DeletePhotoReq()
    {
        // mode defaults to 1 and the reader accepts only 1 or 2, so any other value appears only
        // if set directly.
        mode = 1;
        seq = 0L;
        tags = WireFormatNano.EMPTY_STRING_ARRAY;
        cachedSize = -1;
    }

    // Writes mode and seq always and the non-null tags as field 3.
    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws IOException
    {
        // mode and seq are written even at their defaults, and computeSerializedSize() counts both unconditionally.
        output.writeInt32(1, mode);
        output.writeInt64(2, seq);
        if (tags != null && tags.length > 0)
        {
            for (int i = 0; i < tags.length; i++)
            {
                String s = tags[i];
                // Null entries are skipped here and in computeSerializedSize(), so both agree on how many tags are
                // written.
                if (s != null)
                    output.writeString(3, s);
            }

        }
        super.writeTo(output);
    }

    // Computes the serialized size of the message.
    @Override
    protected final int computeSerializedSize()
    {
        int i = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, mode) + CodedOutputByteBufferNano.computeInt64Size(2, seq);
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
                    j += CodedOutputByteBufferNano.computeStringSizeNoTag(s);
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
    public final MessageNano mergeFrom(CodedInputByteBufferNano input)
        throws IOException
    {
        do
        {
            int i = input.readTag();
            switch (i)
            {
            default:
                if (!WireFormatNano.parseUnknownField(input, i))
                    return this;
                break;

            case 0:
                return this;

            case 8:
                // Only known mode values are accepted.
                int j = input.readInt32();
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
                seq = input.readInt64();
                break;

            case 26:
                int k = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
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
                    merged[l] = input.readString();
                    input.readTag();
                }

                merged[l] = input.readString();
                tags = merged;
                break;
            }
        } while (true);
    }
}
