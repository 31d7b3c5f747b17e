/*
 * Sequential reader over an in-memory packet body. Every method consumes bytes from one
 * ByteArrayInputStream, so calls must follow the packet's field order. Fixed-size numbers and u16
 * lengths go through IOUtils. Byte blocks and strings are filled by readFully, which loops until
 * the buffer is full and throws if the packet ends first.
 */
package com.tencent.hy.common.utils;

import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a CS packet body: big-endian numbers, u16 lengths and length-prefixed blocks.
 */
public final class PacketReader {
    public final InputStream stream;

    public PacketReader(byte[] data) {
        this.stream = new ByteArrayInputStream(data);
    }

    public int readInt() throws IOException {
        return (int) IOUtils.readInt(stream, true);
    }

    /** size bytes, unsigned. */
    public long readInt(int size) throws IOException {
        // Does the same as readLong(int); size is the number of bytes consumed.
        return IOUtils.readNumber(stream, size, true);
    }

    /** 4 bytes, unsigned. */
    public long readLong() throws IOException {
        return IOUtils.readNumber(stream, 4, true);
    }

    public long readLong(int size) throws IOException {
        return IOUtils.readNumber(stream, size, true);
    }

    /** u16 length. */
    public int readLength() throws IOException {
        return IOUtils.readShort(stream, true);
    }

    /** Skips a u16-length-prefixed header block. */
    public void skipHeader() throws IOException {
        // Reads the length, then skips that many bytes: a length of 5 skips the next five.
        IOUtils.skip(stream, readLength());
    }

    public void readBytes(byte[] out) throws IOException {
        readFully(out);
    }

    public void readFully(byte[] out) throws IOException {
        // read may return fewer bytes than asked, so the loop repeats until out is full; an empty
        // array reads nothing.
        int off = 0;
        while (off < out.length) {
            int n = stream.read(out, off, out.length - off);
            // -1 means the packet ended before out was filled.
            if (n < 0) {
                throw new IOException("end of packet");
            }
            off += n;
        }
    }

    public byte[] readRemaining() throws IOException {
        // For a ByteArrayInputStream, available is exactly the unread byte count, so this takes
        // the rest of the packet, or an empty array at the end.
        byte[] rest = new byte[stream.available()];
        readFully(rest);
        return rest;
    }

    /** u16 length, then UTF-8 bytes. */
    public String readString() throws IOException {
        // A length of 0 yields an empty string.
        byte[] b = new byte[readLength()];
        readFully(b);
        return new String(b, "UTF-8");
    }
}
