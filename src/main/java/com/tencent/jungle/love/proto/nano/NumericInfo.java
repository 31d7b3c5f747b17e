/*
 * Holds six 32-bit integers as protobuf fields 1 to 6 and converts them to and from wire bytes.
 * Each field is emitted only when it is non-zero, so an all-zero instance adds no bytes of its
 * own. computeSerializedSize repeats writeTo's tests in the same order. mergeFrom assigns each
 * field as it arrives, so a field that appears more than once keeps its last value.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class NumericInfo extends MessageNano
{

    public int first;
    public int second;
    public int third;
    public int fourth;
    public int fifth;
    public int sixth;

    public NumericInfo()
    {
        first = 0;
        second = 0;
        third = 0;
        fourth = 0;
        fifth = 0;
        sixth = 0;
        // -1 marks the serialized size as not yet computed.
        cachedSize = -1;
    }

    // Writes the fields that differ from their defaults.
    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws IOException
    {
        // Values go out as unsigned varints: 1 takes one byte after the tag, 300 takes two, and
        // any negative value takes five.
        if (first != 0)
            output.writeUInt32(1, first);
        if (second != 0)
            output.writeUInt32(2, second);
        if (third != 0)
            output.writeUInt32(3, third);
        if (fourth != 0)
            output.writeUInt32(4, fourth);
        if (fifth != 0)
            output.writeUInt32(5, fifth);
        if (sixth != 0)
            output.writeUInt32(6, sixth);
        super.writeTo(output);
    }

    // Computes the serialized size of the message.
    @Override
    protected final int computeSerializedSize()
    {
        // Example: with first = 1 and the rest 0, the size is 2, one tag byte plus one value byte.
        int i = super.computeSerializedSize();
        // Each term must use the same non-zero test as writeTo, or the size will not match the
        // bytes written.
        if (first != 0)
            i += CodedOutputByteBufferNano.computeUInt32Size(1, first);
        if (second != 0)
            i += CodedOutputByteBufferNano.computeUInt32Size(2, second);
        if (third != 0)
            i += CodedOutputByteBufferNano.computeUInt32Size(3, third);
        if (fourth != 0)
            i += CodedOutputByteBufferNano.computeUInt32Size(4, fourth);
        if (fifth != 0)
            i += CodedOutputByteBufferNano.computeUInt32Size(5, fifth);
        if (sixth != 0)
            i += CodedOutputByteBufferNano.computeUInt32Size(6, sixth);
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
            // Tags are field << 3 with varint wire type 0, so fields 1 to 6 appear as 8 through
            // 48; the same field number with another wire type falls to the default case.
            switch (i)
            {
            default:
                if (!WireFormatNano.parseUnknownField(input, i))
                    return this;
                break;

            case 0:
                return this;

            case 8:
                // The varint is read back into an int, so a negative value written as five
                // unsigned bytes returns with the same bits.
                first = input.readInt32();
                break;

            case 16:
                second = input.readInt32();
                break;

            case 24:
                third = input.readInt32();
                break;

            case 32:
                fourth = input.readInt32();
                break;

            case 40:
                fifth = input.readInt32();
                break;

            case 48:
                sixth = input.readInt32();
                break;
            }
        } while (true);
    }
}
