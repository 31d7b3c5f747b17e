/*
 * Copies an input stream into an output stream in 4096-byte chunks until read returns -1 and
 * returns the total number of bytes written. Neither stream is flushed or closed, and an
 * IOException from either stream propagates.
 */
package com.tencent.sealsplatformteam.cppsdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {

    public static long copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        long totalSize = 0L;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            totalSize += n;
        }
        return totalSize;
    }
}
