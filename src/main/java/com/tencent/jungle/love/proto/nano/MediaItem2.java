package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.a_2;
import com.google.protobuf.nano.b;
import com.google.protobuf.nano.c;
import com.google.protobuf.nano.e;

import java.io.IOException;

public final class MediaItem2 extends c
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
            synchronized (b.c)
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
        a_5 = -1;
    }

    // Writes the fields that differ from their defaults.
    @Override
    public final void a(CodedOutputByteBufferNano output)
        throws IOException
    {
        if (uid != 0L)
            output.a(1, uid);
        // No field 2 is written; timestamp is field 3 and is read back under tag 24.
        if (timestamp != 0L)
            output.a(3, timestamp);
        // content and extra must not be null, because equals is called on them here and in c().
        if (!content.equals(""))
            output.a(4, content);
        if (kind != 0)
            output.a(5, kind);
        if (!extra.equals(""))
            output.a(6, extra);
        super.a(output);
    }

    // Computes the serialized size of the message.
    @Override
    protected final int c()
    {
        int i = super.c();
        // These conditions must match those in a(output), or the size will not match the bytes
        // written.
        if (uid != 0L)
            i += CodedOutputByteBufferNano.b(1, uid);
        if (timestamp != 0L)
            i += CodedOutputByteBufferNano.b(3, timestamp);
        if (!content.equals(""))
            i += CodedOutputByteBufferNano.b(4, content);
        if (kind != 0)
            i += CodedOutputByteBufferNano.c(5, kind);
        if (!extra.equals(""))
            i += CodedOutputByteBufferNano.b(6, extra);
        return i;
    }

    // Reads fields until the end of input or an unknown field that can't be skipped.
    @Override
    public final c a(a_2 input)
        throws IOException
    {
        do
        {
            int i = input.a();
            switch (i)
            {
            default:
                if (!e.a(input, i))
                    return this;
                break;

            case 0:
                return this;

            case 8:
                uid = input.f();
                break;

            case 24:
                timestamp = input.f();
                break;

            case 34:
                content = input.c();
                break;

            case 40:
                // Only known kind values are accepted.
                int j = input.e();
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
                extra = input.c();
                break;
            }
        } while (true);
    }
}
