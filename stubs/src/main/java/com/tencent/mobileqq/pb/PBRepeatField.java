package com.tencent.mobileqq.pb;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the outside protobuf-micro runtime: a repeated scalar field. Each value travels
 * under its own tag (unpacked), coded by the scalar helper it was made with.
 */
public final class PBRepeatField<T> extends PBField<List<T>> {
    private final PBField<T> helper;
    private List<T> values = new ArrayList<T>();

    PBRepeatField(PBField<T> helper) {
        this.helper = helper;
    }

    public List<T> get() {
        return values;
    }

    public T get(int index) {
        return values.get(index);
    }

    public void add(T value) {
        values.add(value);
    }

    public void addAll(Collection<? extends T> list) {
        values.addAll(list);
    }

    public void set(List<T> list) {
        values = new ArrayList<T>(list);
    }

    public int size() {
        return values.size();
    }

    @Override
    public boolean has() {
        return !values.isEmpty();
    }

    @SuppressWarnings("unchecked")
    @Override
    void readFrom(WireInput in) throws InvalidProtocolBufferMicroException {
        values.add((T) helper.readValue(in));
    }

    @Override
    void writeTo(ByteArrayOutputStream out, int tag) {
        for (T value : values) {
            writeVarint(out, tag);
            helper.writeValue(out, value);
        }
    }

    @Override
    void clear(Object defaultValue) {
        values = new ArrayList<T>();
    }
}
