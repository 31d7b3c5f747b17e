/*
 * Sequential big-endian reader over an in-memory byte array. Every call consumes bytes from the
 * one shared stream, so fields must be read in the order they were written.
 */
package com.tencent.hy.common.utils;

import com.tencent.hy.kernel.tlv.KernelValue;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 按大端读取 CS 包体：定长无符号数、2 字节长度前缀的数据/字符串、TLV 值
 */
public final class BinaryReader {
    public final InputStream stream;

    public BinaryReader(byte[] data) {
        stream = new ByteArrayInputStream(data);
    }

    public long readUnsigned(int size) throws IOException {
        // size is the number of bytes consumed, e.g. 4 for readUInt. The result is returned in a
        // long.
        return IOUtils.readNumber(stream, size, true);
    }

    public long readUInt() throws IOException {
        return readUnsigned(4);
    }

    public byte[] readBytes() throws IOException {
        return IOUtils.readWLenData(stream, true);
    }

    public String readString() throws IOException {
        // Decodes the length-prefixed block as UTF-8.
        return new String(readBytes(), "UTF-8");
    }

    public KernelValue readValue() throws IOException {
        // Reads from the same stream, so it starts right after the previous field.
        return KernelValue.read(stream);
    }
}
