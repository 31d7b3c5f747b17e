/*
 * Reads and writes unsigned fixed-width integers and length-prefixed byte blocks on streams, and
 * parses integers out of byte arrays. The default order is big-endian, and overloads take a
 * byte-order flag. writeCLenData pairs with readCLenData through a one-byte length, and
 * writeWLenData pairs with readWLenData through a two-byte length. Stream readers throw
 * EOFException when the stream ends before the requested count.
 */
package com.tencent.qt.framework.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 按网络字节序（大端）读写协议字段。
 */
public final class IOUtils {

    /** 写 4 字节无符号整数（取 value 的低 32 位）。 */
    public static void writeInt(OutputStream os, long value) throws IOException {
        // Bits above 32 are dropped, e.g. 0x100000001 writes 00 00 00 01.
        os.write((int) (value >>> 24) & 0xFF);
        os.write((int) (value >>> 16) & 0xFF);
        os.write((int) (value >>> 8) & 0xFF);
        os.write((int) value & 0xFF);
    }

    public static void writeInt(OutputStream os, long value, boolean bigEndian) throws IOException {
        writeNumber(os, value, 4, bigEndian);
    }

    public static void writeShort(OutputStream os, int value) throws IOException {
        writeNumber(os, value, 2, true);
    }

    public static void writeCLenData(OutputStream os, byte[] data) throws IOException {
        int length = data == null ? 0 : data.length;
        // Null data writes a lone zero length. The prefix is one byte, so only lengths 0 to 255
        // round-trip through readCLenData.
        os.write(length);
        if (length > 0) {
            os.write(data);
        }
    }

    public static void writeWLenData(OutputStream os, byte[] data, boolean bigEndian) throws IOException {
        int length = data == null ? 0 : data.length;
        // Two-byte length in the chosen order; lengths 0 to 65535 round-trip through readWLenData.
        writeNumber(os, length, 2, bigEndian);
        if (length > 0) {
            os.write(data);
        }
    }

    private static void writeNumber(OutputStream os, long value, int size, boolean bigEndian) throws IOException {
        for (int i = 0; i < size; i++) {
            // Big-endian takes the highest byte first, e.g. size 2 and value 0x1234 write 12 34,
            // and little-endian writes 34 12.
            os.write((int) (value >>> (8 * (bigEndian ? size - 1 - i : i))) & 0xFF);
        }
    }

    public static long readNumber(InputStream is, int size, boolean bigEndian) throws IOException {
        long value = 0;
        for (int i = 0; i < size; i++) {
            int b = is.read();
            // InputStream.read returns -1 at end of stream, so a truncated field becomes
            // EOFException.
            if (b < 0) {
                throw new EOFException();
            }
            // Big-endian shifts earlier bytes up, while little-endian puts byte i at bit 8*i, e.g.
            // bytes 01 02 read as 0x0102 or 0x0201.
            value = bigEndian ? (value << 8) | b : value | ((long) b << (8 * i));
        }
        return value;
    }

    public static long readInt(InputStream is) throws IOException {
        return readNumber(is, 4, true);
    }

    public static long readInt(InputStream is, boolean bigEndian) throws IOException {
        return readNumber(is, 4, bigEndian);
    }

    public static int readShort(InputStream is) throws IOException {
        // Two bytes fit an int without a sign, giving 0 to 65535.
        return (int) readNumber(is, 2, true);
    }

    public static int readShort(InputStream is, boolean bigEndian) throws IOException {
        return (int) readNumber(is, 2, bigEndian);
    }

    public static byte[] readBytes(InputStream is, int length) throws IOException {
        byte[] bytes = new byte[length];
        int read = 0;
        while (read < length) {
            // read may return fewer bytes than asked, so this loops until all length bytes have
            // arrived.
            int n = is.read(bytes, read, length - read);
            if (n < 0) {
                throw new EOFException();
            }
            read += n;
        }
        return bytes;
    }

    /** 1字节长度前缀的数据 */
    public static byte[] readCLenData(InputStream is) throws IOException {
        // The length byte is read unsigned, so 0xFF means 255 bytes follow.
        return readBytes(is, (int) readNumber(is, 1, true));
    }

    /** 2字节长度前缀的数据 */
    public static byte[] readWLenData(InputStream is, boolean bigEndian) throws IOException {
        return readBytes(is, readShort(is, bigEndian));
    }

    public static String readCString(InputStream is, String charset) throws IOException {
        return new String(readCLenData(is), charset);
    }

    public static void skip(InputStream is, long count) throws IOException {
        // Skipping reads and discards the bytes, so it throws EOFException if the stream ends
        // first.
        readBytes(is, (int) count);
    }

    public static long parseNumber(byte[] bytes, int offset, int size, boolean bigEndian) {
        long value = 0;
        for (int i = 0; i < size; i++) {
            // The 0xFF mask stops a negative byte from sign-extending into the upper bits.
            long b = bytes[offset + i] & 0xFF;
            value = bigEndian ? (value << 8) | b : value | (b << (8 * i));
        }
        return value;
    }

    public static int parseShort(byte[] bytes, boolean bigEndian) {
        return (int) parseNumber(bytes, 0, 2, bigEndian);
    }

    public static long parseInteger(byte[] bytes, boolean bigEndian) {
        return parseNumber(bytes, 0, 4, bigEndian);
    }

    public static boolean startWiths(byte[] bytes, byte[] prefix) {
        // Null arguments or a prefix longer than bytes give false; an empty prefix gives true.
        if (bytes == null || prefix == null || bytes.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (bytes[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean endWiths(byte[] bytes, byte[] suffix) {
        if (bytes == null || suffix == null || bytes.length < suffix.length) {
            return false;
        }
        // Compares the tail, e.g. 5 bytes with a 2-byte suffix start comparing at index 3.
        int offset = bytes.length - suffix.length;
        for (int i = 0; i < suffix.length; i++) {
            if (bytes[offset + i] != suffix[i]) {
                return false;
            }
        }
        return true;
    }
}
