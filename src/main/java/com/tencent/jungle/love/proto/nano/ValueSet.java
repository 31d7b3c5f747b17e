/*
 * Holds a list of long values and a kind, encoded as protobuf fields 1 and 2 through the nano
 * runtime. Values are written unpacked, one field 1 entry each, followed by kind when it is
 * nonzero; computeSerializedSize sums the same parts. mergeFrom appends values from both the
 * unpacked and the packed encoding to those already held. It accepts only 0 or 1 for kind.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ValueSet extends MessageNano
{
    public int kind = 0;
    public long[] values = WireFormatNano.EMPTY_LONG_ARRAY;

    public ValueSet()
    {
        // -1 marks the size as not computed.
        cachedSize = -1;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws IOException
    {
        if (values != null && values.length > 0)
        {
            for (int i = 0; i < values.length; i++)
            {
                output.writeInt64(1, values[i]);
            }
        }

        if (kind != 0)
        {
            output.writeInt32(2, kind);
        }

        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize()
    {
        int size = super.computeSerializedSize();

        if (values != null && values.length > 0)
        {
            int dataSize = 0;

            for (int i = 0; i < values.length; i++)
            {
                dataSize += CodedOutputByteBufferNano.computeInt64SizeNoTag(values[i]);
            }

            size += dataSize;
            // Tag 8 fits in one byte, so each element adds one byte beyond its varint. For
            // example, values {5, -1} take 1 + 10 data bytes plus 2 tag bytes, 13 in all.
            size += 1 * values.length;
        }

        if (kind != 0)
        {
            size += CodedOutputByteBufferNano.computeInt32Size(2, kind);
        }

        return size;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input)
        throws IOException
    {
        while (true)
        {
            int tag = input.readTag();

            switch (tag)
            {
                case 0:
                    return this;

                case 8:
                    // Tag 8 is field 1 unpacked. The count includes this entry and any field 1
                    // tags directly after it.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 8);
                    int i = values == null ? 0 : values.length;
                    long[] tmp = new long[i + arrayLength];

                    if (i != 0)
                    {
                        System.arraycopy(values, 0, tmp, 0, i);
                    }

                    // Every element but the last is followed by a tag, which is consumed here. The
                    // last is read on its own so the outer loop can see the next tag.
                    while (i < tmp.length - 1)
                    {
                        tmp[i] = input.readInt64();
                        input.readTag();
                        ++i;
                    }

                    tmp[i] = input.readInt64();
                    values = tmp;
                    break;

                case 10:
                    // Packed encoding: count the values first, then rewind and read them
                    int length = input.readInt32();
                    // Tag 10 is field 1 packed. The pushed limit bounds the counting pass to the
                    // payload, so it stops before later fields.
                    int limit = input.pushLimit(length);
                    int arrayLength2 = 0;
                    int startPos = input.getPosition();

                    while (input.getBytesUntilLimit() > 0)
                    {
                        input.readInt64();
                        ++arrayLength2;
                    }

                    // Rewinding to the first value lets the array be sized from the count before
                    // the values are read a second time.
                    input.rewindToPosition(startPos);
                    int i2 = values == null ? 0 : values.length;
                    long[] tmp2 = new long[i2 + arrayLength2];

                    if (i2 != 0)
                    {
                        System.arraycopy(values, 0, tmp2, 0, i2);
                    }

                    while (i2 < tmp2.length)
                    {
                        tmp2[i2] = input.readInt64();
                        ++i2;
                    }

                    values = tmp2;
                    // Restoring the outer limit lets parsing go on past the packed block.
                    input.popLimit(limit);
                    break;

                case 16:
                    int value = input.readInt32();

                    // Unknown enum values are ignored
                    switch (value)
                    {
                        // Any other value leaves kind as it was, which is 0 for a new instance.
                        case 0:
                        case 1:
                            kind = value;
                            break;
                    }

                    break;

                default:
                    // Other tags are skipped. A false return ends parsing.
                    if (!WireFormatNano.parseUnknownField(input, tag))
                    {
                        return this;
                    }
            }
        }
    }
}
