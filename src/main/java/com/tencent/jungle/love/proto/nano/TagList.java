/*
 * Holds a list of string names and a flags value, and encodes them as protobuf fields 1 and 2
 * through the nano runtime. Names are written as one field per non-null element, and then flags is
 * always written. mergeFrom appends incoming names to those already held and overwrites flags.
 * emptyArray supplies a shared zero-length array of this type.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class TagList extends MessageNano
{
    /**
     * Created on the first call to emptyArray and reused after that.
     */
    private static volatile TagList[] cachedEmpty;
    public long flags = 0L;
    public String[] names = WireFormatNano.EMPTY_STRING_ARRAY;

    /**
     * Double-checked locking on the shared lazy-init lock. The second null test stops two arrays
     * from being created when threads race.
     */
    public static TagList[] emptyArray()
    {
        // Only allocate the array if cache is empty

        if (cachedEmpty == null)
        {
            synchronized (InternalNano.LAZY_INIT_LOCK)
            {
                if (cachedEmpty == null)
                {
                    cachedEmpty = new TagList[0];
                }
            }
        }

        return cachedEmpty;
    }

    public TagList()
    {
        cachedSize = -1;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws IOException
    {
        if (names != null && names.length > 0)
        {
            for (int i = 0; i < names.length; i++)
            {
                String element = names[i];

                // Null elements are skipped. computeSerializedSize counts only non-null elements,
                // so the two methods agree.
                if (element != null)
                {
                    output.writeString(1, element);
                }
            }
        }

        output.writeInt64(2, flags);
        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize()
    {
        int size = super.computeSerializedSize();

        if (names != null && names.length > 0)
        {
            int dataCount = 0;
            int dataSize = 0;

            for (int i = 0; i < names.length; i++)
            {
                String element = names[i];

                if (element != null)
                {
                    ++dataCount;
                    dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                }
            }

            size += dataSize;
            // Each name carries a one-byte tag (field 1 with wire type 2 gives 10), so one byte
            // per written element is added to the string sizes. Example: names {"a", null, "bc"}
            // gives dataSize 2 + 3 = 5 and dataCount 2, for 7 bytes plus flags.
            size += 1 * dataCount;
        }

        size += CodedOutputByteBufferNano.computeInt64Size(2, flags);

        return size;
    }

    // Protobuf parsing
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

                case 10:
                    // The count covers this entry and any field 1 tags that follow it directly.
                    // New names are appended after the existing ones.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = this.names == null ? 0 : this.names.length;
                    String[] tmp = new String[i + arrayLength];

                    if (i != 0)
                    {
                        System.arraycopy(this.names, 0, tmp, 0, i);
                    }

                    // Every string but the last is followed by its own tag, which is consumed
                    // here. The final string is read without touching the tag after it, because
                    // the outer loop must see that tag.
                    while (i < tmp.length - 1)
                    {
                        tmp[i] = input.readString();
                        input.readTag();
                        ++i;
                    }

                    tmp[i] = input.readString();
                    this.names = tmp;
                    break;

                case 16:
                    this.flags = input.readInt64();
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
