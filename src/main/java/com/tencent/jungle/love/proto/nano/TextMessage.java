package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class TextMessage extends MessageNano
{

    public String text;

    public TextMessage()
    {
        text = "";
        cachedSize = -1;
    }

    // Writes the text as field 1.
    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws IOException
    {
        // text is written even when empty, so an empty text still puts field 1 on the wire.
        output.writeString(1, text);
        super.writeTo(output);
    }

    // Computes the serialized size of the message.
    @Override
    protected final int computeSerializedSize()
    {
        // Must agree with writeTo: field 1 is counted even for an empty string.
        return super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, text);
    }

    // Reads fields until the end of input or an unknown field that can't be skipped.
    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input)
        throws IOException
    {
        do
        {
            int i = input.readTag();
            if (i == 0)
                break;
            if (i != 10)
            {
                if (!WireFormatNano.parseUnknownField(input, i))
                    break;
            } else
            {
                text = input.readString();
            }
        } while (true);
        return this;
    }
}
