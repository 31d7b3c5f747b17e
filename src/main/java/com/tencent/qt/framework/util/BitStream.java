/*
 * Receive buffer that counts in bits. write appends whole bytes at the byte holding writeBit.
 * preReadBits peeks big-endian bits from readBit without moving it; skip and read then advance
 * readBit. compact moves the unread bytes to the front so the space can be reused. Both positions
 * are bit offsets into data, and write throws when the array is full and grow is false.
 */
package com.tencent.qt.framework.util;

import java.util.Arrays;

/**
 * 按位计数的接收缓冲：写入字节，按位预读/跳过，按字节读出，compact丢弃已读部分
 */
public final class BitStream {
    private byte[] data = new byte[1024];
    private int readBit;
    private int writeBit;

    /** grow为false时缓冲区满则抛出IllegalStateException */
    public final void write(byte[] bytes, int offset, int length, boolean grow) {
        // The copy starts at the byte holding writeBit, e.g. writeBit 20 and length 3 give end 2 +
        // 3 = 5.
        int end = writeBit / 8 + length;
        if (end > data.length) {
            if (!grow) {
                throw new IllegalStateException("BitStream full");
            }
            // The array at least doubles, or jumps straight to end when that is larger.
            data = Arrays.copyOf(data, Math.max(end, data.length * 2));
        }
        System.arraycopy(bytes, offset, data, writeBit / 8, length);
        writeBit += length * 8;
    }

    /** 可读的位数 */
    public final int available() {
        return writeBit - readBit;
    }

    /** 大端读出count位，不移动读位置 */
    public final long preReadBits(int count) {
        long value = 0;
        for (int i = 0; i < count; i++) {
            int bit = readBit + i;
            // Stream bit 0 is the top bit of data[0], e.g. readBit 3 tests mask 0x10 of the first
            // byte.
            value = (value << 1) | ((data[bit / 8] >> (7 - bit % 8)) & 1);
        }
        return value;
    }

    public final void skip(int bits) {
        readBit += bits;
    }

    public final void read(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) preReadBits(8);
            readBit += 8;
        }
    }

    /** 丢弃已读的整字节 */
    public final void compact() {
        int bytes = readBit / 8;
        // Keeps everything from the first unread byte through the byte holding the last written
        // bit, so a partly read byte survives.
        System.arraycopy(data, bytes, data, 0, (writeBit + 7) / 8 - bytes);
        // Only whole bytes are dropped, so readBit keeps its offset inside the first byte.
        readBit -= bytes * 8;
        writeBit -= bytes * 8;
    }
}
