package com.tencent.mobileqq.pb;

import java.io.ByteArrayOutputStream;

/** Stand-in for the outside protobuf-micro runtime: a uint64 field (varint). */
public final class PBUInt64Field extends PBPrimitiveField<Long> {
    public static final PBUInt64Field __repeatHelper__ = new PBUInt64Field(0L);

    PBUInt64Field(long value) {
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
