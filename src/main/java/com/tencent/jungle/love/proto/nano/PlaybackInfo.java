/*
 * Holds playback state, made up of a mode, an offset, a timestamp and a duration, and encodes it
 * in the protobuf wire format with the nano runtime. All four fields are written on every call, so
 * the encoded form never omits a default. computeSerializedSize adds the same four terms. When
 * parsing, mode only takes the values 1 or 2.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class PlaybackInfo extends MessageNano
{
    /**
     * Starts at 1, one of the two values mergeFrom accepts, rather than 0.
     */
    public int mode = 1;
    public int offset = 0;
    public long timestamp = 0L;
    public long duration = 0L;

    public PlaybackInfo()
    {
        // -1 marks the serialized size as not yet computed.
        cachedSize = -1;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws IOException
    {
        output.writeInt32(1, mode);
        output.writeUInt32(2, offset);
        output.writeInt64(3, timestamp);
        output.writeInt64(4, duration);
        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize()
    {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, mode);
        size += CodedOutputByteBufferNano.computeUInt32Size(2, offset);
        size += CodedOutputByteBufferNano.computeInt64Size(3, timestamp);
        size += CodedOutputByteBufferNano.computeInt64Size(4, duration);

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
                    int value = input.readInt32();

                    // Unknown enum values are ignored
                    switch (value)
                    {
                        // Any other value leaves mode unchanged. For example, a stream carrying
                        // mode 3 keeps whatever mode held before, which is 1 for a new instance,
                        // while a 2 replaces it.
                        case 1:
                        case 2:
                            this.mode = value;
                            break;
                    }

                    break;

                case 16:
                    this.offset = input.readInt32();
                    break;

                case 24:
                    this.timestamp = input.readInt64();
                    break;

                case 32:
                    this.duration = input.readInt64();
                    break;

                default:
                    // Any other tag is skipped. A false return ends parsing.
                    if (!WireFormatNano.parseUnknownField(input, tag))
                    {
                        return this;
                    }
            }
        }
    }
}
