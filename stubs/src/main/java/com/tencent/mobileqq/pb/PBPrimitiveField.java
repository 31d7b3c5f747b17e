package com.tencent.mobileqq.pb;

import java.io.ByteArrayOutputStream;

/** Stand-in for the outside protobuf-micro runtime: a single scalar field holding one value. */
abstract class PBPrimitiveField<T> extends PBField<T> {
    private final Object initial;
    Object value;
    boolean hasFlag;

    PBPrimitiveField(Object initial) {
        this.initial = initial;
        this.value = initial;
    }

    void put(Object v) {
        value = v;
        hasFlag = true;
    }

    @Override
    public boolean has() {
        return hasFlag;
    }

    @Override
    void readFrom(WireInput in) throws InvalidProtocolBufferMicroException {
        put(readValue(in));
    }

    @Override
    void writeTo(ByteArrayOutputStream out, int tag) {
        writeVarint(out, tag);
        writeValue(out, value);
    }

    @Override
    void clear(Object defaultValue) {
        value = defaultValue != null ? defaultValue : initial;
        hasFlag = false;
    }
}
