/*
 * Inflates a zlib byte slice through a 4 KB buffer into a stream, turning format errors and
 * truncated input into IOException.
 */
package com.tencent.hy.common.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class ZlibUtils {

    /** 把 data[offset, offset+length) 的 zlib 数据解压写入 os。 */
    public static void inflate(byte[] data, int offset, int length, OutputStream os) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(data, offset, length);
        byte[] buf = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // Getting no output while more input or a dictionary is needed means the stream
                // can never finish; without this check the loop would spin forever.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("truncated zlib data");
                }
                os.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            throw new IOException(e);
        } finally {
            // end frees the native zlib state on every path, including thrown exceptions.
            inflater.end();
        }
    }
}
