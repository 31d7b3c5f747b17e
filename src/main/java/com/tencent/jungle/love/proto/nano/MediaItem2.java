package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class MediaItem2 extends MessageNano
{

    /**
     * One shared zero-length array, created on first use; volatile lets the unlocked first check
     * see an array set by another thread.
     */
    private static volatile MediaItem2 instances[];
    public long uid;
    public long timestamp;
    public String content;
    public int kind;
    public String extra;

    // Lazily creates the shared empty array under the library's lock.
    public static MediaItem2[] emptyArray()
    {
        if (instances == null)
            synchronized (InternalNano.LAZY_INIT_LOCK)
            {
                // Checked again under the lock so threads that both passed the first check create
                // only one array.
                if (instances == null)
                    instances = new MediaItem2[0];
            }
        return instances;
    }

    public MediaItem2()
    {
        uid = 0L;
        timestamp = 0L;
        content = "";
        kind = 0;
        extra = "";
        cachedSize = -1;
    }

    // Writes the fields that differ from their defaults.
    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws IOException
    {
        if (uid != 0L)
            output.writeInt64(1, uid);
        // No field 2 is written; timestamp is field 3 and is read back under tag 24.
        if (timestamp != 0L)
            output.writeInt64(3, timestamp);
        // content and extra must not be null, because equals is called on them here and in computeSerializedSize().
        if (!content.equals(""))
            output.writeString(4, content);
        if (kind != 0)
            output.writeInt32(5, kind);
        if (!extra.equals(""))
            output.writeString(6, extra);
        super.writeTo(output);
    }

    // Computes the serialized size of the message.
    @Override
    protected final int computeSerializedSize()
    {
        int i = super.computeSerializedSize();
        // These conditions must match those in writeTo, or the size will not match the bytes
        // written.
        if (uid != 0L)
            i += CodedOutputByteBufferNano.computeInt64Size(1, uid);
        if (timestamp != 0L)
            i += CodedOutputByteBufferNano.computeInt64Size(3, timestamp);
        if (!content.equals(""))
            i += CodedOutputByteBufferNano.computeStringSize(4, content);
        if (kind != 0)
            i += CodedOutputByteBufferNano.computeInt32Size(5, kind);
        if (!extra.equals(""))
            i += CodedOutputByteBufferNano.computeStringSize(6, extra);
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
                uid = input.readInt64();
                break;

            case 24:
                timestamp = input.readInt64();
                break;

            case 34:
                content = input.readString();
                break;

            case 40:
                // Only known kind values are accepted.
                int j = input.readInt32();
                // Any other value is dropped and kind keeps its previous value, 0 for a new
                // message.
                switch (j)
                {
                case 0:
                case 1:
                case 2:
                    kind = j;
                    break;
                }
                break;

            case 50:
                extra = input.readString();
                break;
            }
        } while (true);
    }
}
