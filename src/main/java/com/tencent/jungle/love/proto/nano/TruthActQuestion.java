package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A truth game question.
 */
public final class TruthActQuestion extends MessageNano {
    public long uid;
    public String nickname;
    public String content;

    public TruthActQuestion() {
        uid = 0L;
        nickname = "";
        content = "";
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (uid != 0L) {
            output.writeInt64(1, uid);
        }
        if (!nickname.equals("")) {
            output.writeString(2, nickname);
        }
        if (!content.equals("")) {
            output.writeString(3, content);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (uid != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(1, uid);
        }
        if (!nickname.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, nickname);
        }
        if (!content.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, content);
        }
        return size;
    }

    @Override
    public TruthActQuestion mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    uid = input.readInt64();
                    break;
                case 18:
                    nickname = input.readString();
                    break;
                case 26:
                    content = input.readString();
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
