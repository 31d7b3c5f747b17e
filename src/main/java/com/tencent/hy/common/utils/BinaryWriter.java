/*
 * Accumulates bytes in an in-memory ByteArrayOutputStream that callers read directly through the
 * public buffer field, and writeInt emits the low 32 bits of a long in big-endian order.
 */
package com.tencent.hy.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class BinaryWriter {
    /**
     * 缓冲流
     */
    public ByteArrayOutputStream buffer = null;
    /**
     * 是否使用大端字节序
     */
    private boolean bigEndian = false;

    /**
     * 默认使用大端字节序。
     */
    public BinaryWriter() {
        this.buffer = new ByteArrayOutputStream();
    	this.bigEndian = true;
    }

    /**
     * 写入一个字节
     * @param value
     */
    public final void writeByte(int value) throws java.io.IOException {
        this.buffer.write(value);
        this.buffer.flush();
    }

    /**
     * 写入Int
     * @param value
     */
    public final void writeInt(long value) throws IOException {
    	final int intSize = ((Integer.SIZE) >> (3)); 
        final long mask = 0xff;
        byte[] bytes = new byte[intSize];
        // Big-endian order fills the array from the last index backwards with the lowest byte
        // first, so 0x01020304 becomes 01 02 03 04. Any bits of the long above the low 32 are
        // dropped.
        int i = this.bigEndian ? (intSize - 1) : 0;
        int stop = this.bigEndian ? -1 : intSize;
        int increment = this.bigEndian ? -1 : 1;
        while (i != stop) {
            bytes[i] = ((byte) (mask & value));
            value >>>= 8;
            i += increment;
        }
        this.buffer.write(bytes);
        this.buffer.flush();
    }
}
