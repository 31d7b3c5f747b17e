/*
 * Holds a result code and a list of question strings, written as uint32 field 1 and one field-2
 * string entry per question. writeTo and computeSerializedSize both skip null array slots.
 * mergeFrom appends each run of field-2 entries to the array it already has.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A page of truth game questions.
 */
public final class QuestionListResponse extends MessageNano {
    public int code;
    public String[] questions;

    public QuestionListResponse() {
        code = 0;
        // Starts from the library's empty string array, so the serializers see length 0 and write
        // nothing for field 2.
        questions = WireFormatNano.EMPTY_STRING_ARRAY;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (code != 0) {
            output.writeUInt32(1, code);
        }
        if (questions != null && questions.length > 0) {
            for (int i = 0; i < questions.length; i++) {
                if (questions[i] != null) {
                    output.writeString(2, questions[i]);
                }
            }
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (code != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, code);
        }
        if (questions != null && questions.length > 0) {
            // Only non-null entries are counted, each costing one tag plus its length-prefixed
            // UTF-8 bytes; for {"ab", null, "c"} that is count 2 and dataSize 3 + 2 = 5, plus 2
            // tag bytes, 7 in total.
            int count = 0;
            int dataSize = 0;
            for (int i = 0; i < questions.length; i++) {
                if (questions[i] != null) {
                    count++;
                    dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(questions[i]);
                }
            }
            size += dataSize + count * CodedOutputByteBufferNano.computeTagSize(2);
        }
        return size;
    }

    @Override
    public QuestionListResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    code = input.readUInt32();
                    break;
                case 18: {
                    // Counts how many field-2 entries follow back to back from here, including the
                    // one whose tag was just read, then returns to the current position so the
                    // loop below can read them.
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    int i = questions == null ? 0 : questions.length;
                    String[] newArray = new String[i + length];
                    if (i != 0) {
                        System.arraycopy(questions, 0, newArray, 0, i);
                    }
                    // Every value but the last is followed by readTag to consume the next
                    // identical tag; the last value is read without it, so the tag after the run
                    // is left for the outer loop.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readString();
                        input.readTag();
                    }
                    newArray[i] = input.readString();
                    questions = newArray;
                    break;
                }
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
