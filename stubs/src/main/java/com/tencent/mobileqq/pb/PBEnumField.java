package com.tencent.mobileqq.pb;

import java.io.ByteArrayOutputStream;

/** Stand-in for the outside protobuf-micro runtime: an enum field (varint like int32). */
public final class PBEnumField extends PBPrimitiveField<Integer> {
    PBEnumField(int value) {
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
