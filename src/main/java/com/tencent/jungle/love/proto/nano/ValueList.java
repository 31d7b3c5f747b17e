/*
 * Holds a kind, a list of long values and a flags value, encoded as protobuf fields 1 to 3 through
 * the nano runtime. writeTo always emits values unpacked, as one field 2 entry per element.
 * mergeFrom accepts both that form and the packed form and appends either to the values already
 * held. kind and flags are omitted at 0, and computeSerializedSize follows the same rules as
 * writeTo.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ValueList extends MessageNano
{
    public int kind = 0;
    public long[] values = WireFormatNano.EMPTY_LONG_ARRAY;
    public int flags = 0;

    public ValueList()
    {
        // -1 marks the size as not computed.
        cachedSize = -1;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws IOException
    {
        if (kind != 0)
        {
            output.writeUInt32(1, kind);
        }

        if (values != null && values.length > 0)
        {
            for (int i = 0; i < values.length; i++)
            {
                output.writeInt64(2, values[i]);
            }
        }

        if (flags != 0)
        {
            output.writeUInt32(3, flags);
        }

        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize()
    {
        int size = super.computeSerializedSize();

        if (kind != 0)
        {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, kind);
        }

        if (values != null && values.length > 0)
        {
            int dataSize = 0;

            for (int i = 0; i < values.length; i++)
            {
                dataSize += CodedOutputByteBufferNano.computeInt64SizeNoTag(values[i]);
            }

            size += dataSize;
            // Every unpacked element carries its own one-byte tag, 16, so one byte is added per
            // element on top of the varint sizes. Example: values {1, 300} give 1 + 2 data bytes
            // plus 2 tag bytes, 5 in all.
            size += 1 * values.length;
        }

        if (flags != 0)
        {
            size += CodedOutputByteBufferNano.computeUInt32Size(3, flags);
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
                    this.kind = input.readInt32();
                    break;

                case 16:
                    // Tag 16 is field 2 unpacked. The count includes this entry and any field 2
                    // tags that follow it directly.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 16);
                    int i = this.values == null ? 0 : this.values.length;
                    long[] tmp = new long[i + arrayLength];

                    if (i != 0)
                    {
                        System.arraycopy(this.values, 0, tmp, 0, i);
                    }

                    // Each element but the last is followed by its own tag, which is consumed
                    // here. The last is read without its tag so that the outer loop sees the next
                    // tag.
                    while (i < tmp.length - 1)
                    {
                        tmp[i] = input.readInt64();
                        input.readTag();
                        ++i;
                    }

                    tmp[i] = input.readInt64();
                    this.values = tmp;
                    break;

                case 18:
                    // Packed encoding: count the values first, then rewind and read them
                    int length = input.readInt32();
                    // Tag 18 is field 2 packed. The limit confines reading to the packed payload,
                    // so the counting loop stops at its end rather than running into later fields.
                    int limit = input.pushLimit(length);
                    int arrayLength2 = 0;
                    int startPos = input.getPosition();

                    while (input.getBytesUntilLimit() > 0)
                    {
                        input.readInt64();
                        ++arrayLength2;
                    }

                    // After counting, the stream returns to the first value so the array can be
                    // sized exactly and filled in a second pass. Example: with 2 values held and 3
                    // packed values, the array has 5 slots and is filled from index 2.
                    input.rewindToPosition(startPos);
                    int i2 = this.values == null ? 0 : this.values.length;
                    long[] tmp2 = new long[i2 + arrayLength2];

                    if (i2 != 0)
                    {
                        System.arraycopy(this.values, 0, tmp2, 0, i2);
                    }

                    while (i2 < tmp2.length)
                    {
                        tmp2[i2] = input.readInt64();
                        ++i2;
                    }

                    this.values = tmp2;
                    // Restoring the previous limit lets the outer loop continue with the fields
                    // after the packed block.
                    input.popLimit(limit);
                    break;

                case 24:
                    this.flags = input.readInt32();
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
