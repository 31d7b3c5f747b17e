/*
 * Protobuf nano message with three fields: label as a string (1), ratio as a float (2) and level
 * as a uint32 (3). writeTo and computeSerializedSize skip each field at its default (empty string,
 * 0.0f or 0). mergeFrom reads fields until the input ends and leaves absent ones at those
 * defaults.
 */
package luckdrawpush.push;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Text style: color, size and line count.
 */
public final class PushDetail extends MessageNano {
    public String label;
    public float ratio;
    public int level;

    public PushDetail() {
        label = "";
        ratio = 0.0f;
        level = 0;
        // -1 means the size has not been computed yet.
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!label.equals("")) {
            output.writeString(1, label);
        }
        // Compared as bit patterns, so -0.0f (whose bits differ from 0.0f) and NaN are written;
        // only +0.0f is skipped.
        if (Float.floatToIntBits(ratio) != Float.floatToIntBits(0.0f)) {
            output.writeFloat(2, ratio);
        }
        if (level != 0) {
            output.writeUInt32(3, level);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!label.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, label);
        }
        if (Float.floatToIntBits(ratio) != Float.floatToIntBits(0.0f)) {
            size += CodedOutputByteBufferNano.computeFloatSize(2, ratio);
        }
        if (level != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(3, level);
        }
        return size;
    }

    @Override
    public PushDetail mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // 10 is field 1 length-delimited ((1<<3)|2), 21 is field 2 fixed32 ((2<<3)|5), and
                // 24 is field 3 varint ((3<<3)|0).
                case 10:
                    label = input.readString();
                    break;
                case 21:
                    ratio = input.readFloat();
                    break;
                case 24:
                    level = input.readUInt32();
                    break;
                default:
                    // Unknown fields are skipped; a false return from parseUnknownField ends the
                    // parse and keeps what was read so far.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
