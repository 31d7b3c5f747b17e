package com.tencent.mobileqq.pb;

import java.io.ByteArrayOutputStream;

/** Stand-in for the outside protobuf-micro runtime: an int64 field (varint). */
public final class PBInt64Field extends PBPrimitiveField<Long> {
    PBInt64Field(long value) {
        super(value);
    }

    public long get() {
        return ((Number) value).longValue();
    }

    public void set(long value) {
        put(value);
    }

    @Override
    Object readValue(WireInput in) throws InvalidProtocolBufferMicroException {
        return in.readVarint();
    }

    @Override
    void writeValue(ByteArrayOutputStream out, Object v) {
        writeVarint(out, ((Number) v).longValue());
    }
}
