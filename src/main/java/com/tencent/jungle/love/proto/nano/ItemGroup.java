/*
 * Holds a group of PageItem messages together with a type code and a start and end time, and
 * converts it to and from the protobuf wire format using the nano runtime. writeTo and
 * computeSerializedSize walk the same fields in the same order with the same skip rules, so the
 * size computed first matches the bytes written afterwards. mergeFrom reads tags until the input
 * ends. It overwrites the scalar fields but appends to items, so merging twice into one instance
 * accumulates items.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ItemGroup extends MessageNano
{
    public long endTime = 0L;

    public PageItem[] items = PageItem.emptyArray();

    public long startTime = 0L;

    public int type = 0;

    public ItemGroup()
    {
        // A negative cachedSize marks the serialized size as not yet computed, so the runtime
        // calls computeSerializedSize on first use.
        cachedSize = -1;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws IOException
    {
        // type is always written, even when zero, whereas startTime and endTime are left out at
        // their default of 0.
        output.writeUInt32(1, type);

        if (items != null && items.length > 0)
        {
            for (int i = 0; i < items.length; i++)
            {
                PageItem element = items[i];

                // Null slots in items are skipped here and in computeSerializedSize alike. A
                // two-slot array holding one null therefore encodes a single field 2 entry.
                if (element != null)
                {
                    output.writeMessage(2, element);
                }
            }
        }

        if (startTime != 0L)
        {
            output.writeInt64(3, startTime);
        }

        if (endTime != 0L)
        {
            output.writeInt64(4, endTime);
        }

        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize()
    {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeUInt32Size(1, type);

        if (items != null && items.length > 0)
        {
            for (int i = 0; i < items.length; i++)
            {
                PageItem element = items[i];

                if (element != null)
                {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                }
            }
        }

        if (startTime != 0L)
        {
            size += CodedOutputByteBufferNano.computeInt64Size(3, startTime);
        }

        if (endTime != 0L)
        {
            size += CodedOutputByteBufferNano.computeInt64Size(4, endTime);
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
                    type = input.readInt32();
                    break;

                case 18:
                    // Tag 18 is field 2 with the length-delimited wire type. The count covers this
                    // entry plus any field 2 tags that follow it directly, and the new items are
                    // appended after those already held.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    int i = items == null ? 0 : items.length;
                    PageItem[] tmp = new PageItem[i + arrayLength];

                    if (i != 0)
                    {
                        System.arraycopy(items, 0, tmp, 0, i);
                    }

                    // Every entry but the last is followed by its own tag, which readTag consumes.
                    // The last entry is read without its tag, so the next tag is left for the
                    // outer loop. Example: with 2 items held and 3 entries in a row, tmp has 5
                    // slots; slots 2 and 3 are read in the loop and slot 4 after it.
                    while (i < tmp.length - 1)
                    {
                        tmp[i] = new PageItem();
                        input.readMessage(tmp[i]);
                        input.readTag();
                        ++i;
                    }

                    tmp[i] = new PageItem();
                    input.readMessage(tmp[i]);
                    items = tmp;
                    break;

                case 24:
                    startTime = input.readInt64();
                    break;

                case 32:
                    endTime = input.readInt64();
                    break;

                default:
                    // Any other tag is skipped. A false return ends parsing with the fields read
                    // so far.
                    if (!WireFormatNano.parseUnknownField(input, tag))
                    {
                        return this;
                    }
            }
        }
    }
}
