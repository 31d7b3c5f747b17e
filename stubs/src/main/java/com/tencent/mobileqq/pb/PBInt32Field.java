package com.tencent.mobileqq.pb;

import java.io.ByteArrayOutputStream;

/** Stand-in for the outside protobuf-micro runtime: an int32 field (varint, negatives sign-extended to ten bytes). */
public final class PBInt32Field extends PBPrimitiveField<Integer> {
    PBInt32Field(int value) {
        super(value);
    }

    public int get() {
        return ((Number) value).intValue();
    }

    public void set(int value) {
        put(value);
    }

    @Override
    Object readValue(WireInput in) throws InvalidProtocolBufferMicroException {
        return (int) in.readVarint();
    }

    @Override
    void writeValue(ByteArrayOutputStream out, Object v) {
        writeVarint(out, ((Number) v).intValue());
    }
}
