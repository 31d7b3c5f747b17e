/*
 * Protobuf nano message holding one repeated message field, infos, number 1. Null array entries
 * are skipped by both writeTo and computeSerializedSize. mergeFrom appends each decoded run of
 * field-1 records to whatever infos already holds, rather than replacing it.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Activity infos.
 */
public final class ActivityInfoRsp extends MessageNano {
    public TruthActExtraInfo[] infos;

    public ActivityInfoRsp() {
        // Starts from an empty array, not null, so writing a fresh instance produces no bytes.
        infos = TruthActExtraInfo.emptyArray();
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (infos != null && infos.length > 0) {
            for (int i = 0; i < infos.length; i++) {
                TruthActExtraInfo element = infos[i];
                if (element != null) {
                    output.writeMessage(1, element);
                }
            }
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (infos != null && infos.length > 0) {
            for (int i = 0; i < infos.length; i++) {
                TruthActExtraInfo element = infos[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                }
            }
        }
        return size;
    }

    @Override
    public ActivityInfoRsp mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    // getRepeatedFieldArrayLength counts how many tag-10 records follow back to
                    // back, without consuming them, so the array grows once per run.
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = infos == null ? 0 : infos.length;
                    TruthActExtraInfo[] newArray = new TruthActExtraInfo[i + length];
                    if (i != 0) {
                        System.arraycopy(infos, 0, newArray, 0, i);
                    }
                    // All records but the last are followed by readTag, which consumes the next
                    // tag 10 of the run. The last is not, so the outer loop reads the tag after
                    // it. Example: 2 existing entries and a run of 3 give a 5-slot array; slots 2
                    // and 3 are filled here and slot 4 below.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new TruthActExtraInfo();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new TruthActExtraInfo();
                    input.readMessage(newArray[i]);
                    infos = newArray;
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
