/*
 * Records a type together with a width and a height, and serializes them as protobuf fields 1 to 3
 * through the nano runtime. Each field is written only when nonzero, and computeSerializedSize
 * applies the same checks. An instance with all three at 0 therefore contributes no bytes of its
 * own. mergeFrom overwrites each field it meets, and emptyArray hands out one shared zero-length
 * array.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class SizeInfo extends MessageNano
{
    /**
     * Created lazily and shared by every emptyArray caller. It is volatile so that a thread which
     * sees it non-null also sees the finished array.
     */
    private static volatile SizeInfo[] cachedEmpty;
    public int type = 0;
    public int width = 0;
    public int height = 0;

    /**
     * The null test is repeated inside the lock because another thread may have created the array
     * between the first check and acquiring the lock.
     */
    public static SizeInfo[] emptyArray()
    {
        // Only allocate the array if cache is empty

        if (cachedEmpty == null)
        {
            synchronized (InternalNano.LAZY_INIT_LOCK)
            {
                if (cachedEmpty == null)
                {
                    cachedEmpty = new SizeInfo[0];
                }
            }
        }

        return cachedEmpty;
    }

    public SizeInfo()
    {
        // -1 marks the size as not computed yet.
        cachedSize = -1;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws IOException
    {
        if (type != 0)
        {
            output.writeUInt32(1, type);
        }

        if (width != 0)
        {
            output.writeUInt32(2, width);
        }

        if (height != 0)
        {
            output.writeUInt32(3, height);
        }

        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize()
    {
        int size = super.computeSerializedSize();

        // Skipping zero here must match the skip in writeTo, or the computed size would count
        // bytes that are never written.
        if (type != 0)
        {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, type);
        }

        if (width != 0)
        {
            size += CodedOutputByteBufferNano.computeUInt32Size(2, width);
        }

        if (height != 0)
        {
            size += CodedOutputByteBufferNano.computeUInt32Size(3, height);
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
                    this.type = input.readInt32();
                    break;

                case 16:
                    this.width = input.readInt32();
                    break;

                case 24:
                    this.height = input.readInt32();
                    break;

                default:
                    // Unknown tags are skipped. A false return ends parsing.
                    if (!WireFormatNano.parseUnknownField(input, tag))
                    {
                        return this;
                    }
            }
        }
    }
}
