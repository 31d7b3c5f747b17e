package com.tencent.mobileqq.pb;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the outside protobuf-micro runtime: base of every field of a generated message,
 * with the factories the generated classes call. A field reads and writes its own wire values.
 */
public abstract class PBField<T> {

    public static PBUInt32Field initUInt32(int value) {
        return new PBUInt32Field(value);
    }

    public static PBUInt64Field initUInt64(long value) {
        return new PBUInt64Field(value);
    }

    public static PBInt32Field initInt32(int value) {
        return new PBInt32Field(value);
    }

    public static PBInt64Field initInt64(long value) {
        return new PBInt64Field(value);
    }

    public static PBSInt32Field initSInt32(int value) {
        return new PBSInt32Field(value);
    }

    public static PBEnumField initEnum(int value) {
        return new PBEnumField(value);
    }

    public static PBBoolField initBool(boolean value) {
        return new PBBoolField(value);
    }

    public static PBDoubleField initDouble(double value) {
        return new PBDoubleField(value);
    }

    public static PBStringField initString(String value) {
        return new PBStringField(value);
    }

    public static PBBytesField initBytes(ByteStringMicro value) {
        return new PBBytesField(value);
    }

    public static <T> PBRepeatField<T> initRepeat(PBField<T> helper) {
        return new PBRepeatField<T>(helper);
    }

    public static <T extends MessageMicro<T>> PBRepeatMessageField<T> initRepeatMessage(Class<T> type) {
        return new PBRepeatMessageField<T>(type);
    }

    public abstract boolean has();

    /** Reads one occurrence of this field (its tag already read). */
    abstract void readFrom(WireInput in) throws InvalidProtocolBufferMicroException;

    /** Writes this field under the given tag. */
    abstract void writeTo(ByteArrayOutputStream out, int tag);

    /** Back to the default, unset. */
    abstract void clear(Object defaultValue);

    /** One scalar value off the wire (scalar kinds; used by repeated fields through a helper). */
    Object readValue(WireInput in) throws InvalidProtocolBufferMicroException {
        throw new UnsupportedOperationException();
    }

    /** One scalar value onto the wire, without its tag. */
    void writeValue(ByteArrayOutputStream out, Object value) {
        throw new UnsupportedOperationException();
    }

    static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7fL) != 0) {
            out.write((int) (value & 0x7f) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
    }

    static void writeDelimited(ByteArrayOutputStream out, byte[] bytes) {
        writeVarint(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }
}
