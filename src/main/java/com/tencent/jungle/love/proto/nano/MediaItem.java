/*
 * Describes one media entry by index, kind, name, icon, description and score, and serializes it
 * in the protobuf wire format through the nano runtime. Each field is written only when it differs
 * from its default of 0 or the empty string. computeSerializedSize applies the same tests, so its
 * result matches what writeTo emits. mergeFrom overwrites each field it finds in the stream and
 * leaves the others untouched.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class MediaItem extends MessageNano
{
    /**
     * Shared zero-length array returned by emptyArray, created once on the first request.
     */
    private static volatile MediaItem[] cachedEmpty;
    public int index = 0;
    public int kind = 0;
    public String name = "";
    public String icon = "";
    public String description = "";
    public int score = 0;

    /**
     * The volatile read skips the shared lazy-init lock once the array exists. The second null
     * test inside the lock stops two racing threads from each assigning a different array.
     */
    public static MediaItem[] emptyArray()
    {
        // Only allocate the array if cache is empty

        if (cachedEmpty == null)
        {
            synchronized (InternalNano.LAZY_INIT_LOCK)
            {
                if (cachedEmpty == null)
                {
                    cachedEmpty = new MediaItem[0];
                }
            }
        }

        return cachedEmpty;
    }

    public MediaItem()
    {
        // -1 tells the runtime that the size has not been computed yet.
        cachedSize = -1;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws IOException
    {
        if (index != 0)
        {
            output.writeUInt32(1, index);
        }

        if (kind != 0)
        {
            output.writeUInt32(2, kind);
        }

        // name, icon and description must not be null, because equals is called on them in writeTo
        // and computeSerializedSize().
        if (!name.equals(""))
        {
            output.writeString(3, name);
        }

        if (!icon.equals(""))
        {
            output.writeString(4, icon);
        }

        if (!description.equals(""))
        {
            output.writeString(5, description);
        }

        if (score != 0)
        {
            // score uses field number 100, whose tag takes two bytes on the wire, so this field
            // costs one byte more than the others for the same value.
            output.writeUInt32(100, score);
        }

        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize()
    {
        int size = super.computeSerializedSize();

        if (index != 0)
        {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, index);
        }

        if (kind != 0)
        {
            size += CodedOutputByteBufferNano.computeUInt32Size(2, kind);
        }

        if (!name.equals(""))
        {
            size += CodedOutputByteBufferNano.computeStringSize(3, name);
        }

        if (!icon.equals(""))
        {
            size += CodedOutputByteBufferNano.computeStringSize(4, icon);
        }

        if (!description.equals(""))
        {
            size += CodedOutputByteBufferNano.computeStringSize(5, description);
        }

        if (score != 0)
        {
            size += CodedOutputByteBufferNano.computeUInt32Size(100, score);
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
                    this.index = input.readInt32();
                    break;

                case 16:
                    this.kind = input.readInt32();
                    break;

                case 26:
                    this.name = input.readString();
                    break;

                case 34:
                    this.icon = input.readString();
                    break;

                case 42:
                    this.description = input.readString();
                    break;

                // Tag 800 is field 100 shifted left by three with varint wire type 0, matching the
                // field number used in writeTo.
                case 800:
                    this.score = input.readInt32();
                    break;

                default:
                    // Unrecognised tags are skipped. When the skip reports false, parsing stops
                    // and the message is returned as read so far.
                    if (!WireFormatNano.parseUnknownField(input, tag))
                    {
                        return this;
                    }
            }
        }
    }
}
