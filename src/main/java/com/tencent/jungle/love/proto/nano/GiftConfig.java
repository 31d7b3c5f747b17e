/*
 * Holds two repeated message lists, comboStages (ComboStage, field 1) and numberTypes (NamedType,
 * field 2), and moves them to and from the protobuf wire format. Sizing and writing walk both
 * lists in the same order with the same null checks, so the byte count from computeSerializedSize
 * matches what writeTo emits. mergeFrom appends incoming entries to the arrays already held rather
 * than replacing them, so merging two encoded configs concatenates their lists.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Gift combo stages and number types.
 */
public final class GiftConfig extends MessageNano {
    public ComboStage[] comboStages;
    public NamedType[] numberTypes;

    public GiftConfig() {
        // Both arrays start as shared zero-length arrays supplied by the element types, so neither
        // is null on a new config.
        comboStages = ComboStage.emptyArray();
        numberTypes = NamedType.emptyArray();
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // All non-null stages are written before any number type. Because the reader appends per
        // tag, it rebuilds both lists whatever the order.
        if (comboStages != null && comboStages.length > 0) {
            for (int i = 0; i < comboStages.length; i++) {
                ComboStage element = comboStages[i];
                if (element != null) {
                    output.writeMessage(1, element);
                }
            }
        }
        if (numberTypes != null && numberTypes.length > 0) {
            for (int i = 0; i < numberTypes.length; i++) {
                NamedType element = numberTypes[i];
                if (element != null) {
                    output.writeMessage(2, element);
                }
            }
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (comboStages != null && comboStages.length > 0) {
            for (int i = 0; i < comboStages.length; i++) {
                ComboStage element = comboStages[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                }
            }
        }
        if (numberTypes != null && numberTypes.length > 0) {
            for (int i = 0; i < numberTypes.length; i++) {
                NamedType element = numberTypes[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                }
            }
        }
        return size;
    }

    @Override
    public GiftConfig mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    // Sizes the array for the whole run of consecutive tag 10 entries. With 3
                    // stages held and a run of 2, newArray has 5 slots: arraycopy keeps the old
                    // three, slot 3 is read in the loop and followed by the next tag, and slot 4
                    // is read last.
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = comboStages == null ? 0 : comboStages.length;
                    ComboStage[] newArray = new ComboStage[i + length];
                    if (i != 0) {
                        System.arraycopy(comboStages, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new ComboStage();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new ComboStage();
                    input.readMessage(newArray[i]);
                    comboStages = newArray;
                    break;
                }
                case 18: {
                    // Tag 18 is field 2, length-delimited. Each NamedType is read into a fresh
                    // object, so existing entries are not changed.
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    int i = numberTypes == null ? 0 : numberTypes.length;
                    NamedType[] newArray = new NamedType[i + length];
                    if (i != 0) {
                        System.arraycopy(numberTypes, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new NamedType();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new NamedType();
                    input.readMessage(newArray[i]);
                    numberTypes = newArray;
                    break;
                }
                default:
                    // parseUnknownField skips fields this class does not know and returns false
                    // only at an end-group tag, which ends the config.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
