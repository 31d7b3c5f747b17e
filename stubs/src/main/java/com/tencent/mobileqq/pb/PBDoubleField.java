package com.tencent.mobileqq.pb;

import java.io.ByteArrayOutputStream;

/** Stand-in for the outside protobuf-micro runtime: a double field (fixed64, little-endian). */
public final class PBDoubleField extends PBPrimitiveField<Double> {
    PBDoubleField(double value) {
        super(value);
    }

    public double get() {
        return ((Number) value).doubleValue();
    }

    public void set(double value) {
        put(value);
    }

    @Override
    Object readValue(WireInput in) throws InvalidProtocolBufferMicroException {
        return Double.longBitsToDouble(in.readFixed64());
    }

    @Override
    void writeValue(ByteArrayOutputStream out, Object v) {
        long bits = Double.doubleToLongBits(((Number) v).doubleValue());
        for (int i = 0; i < 8; i++) {
            out.write((int) (bits >>> (8 * i)) & 0xff);
        }
    }
}
