/*
 * Formats bytes as lowercase two-digit hex values separated by single spaces.
 */
package com.tencent.qt.framework.util;

public final class StringUtils {
    private StringUtils() {
    }

    /** Hex of len bytes of buf from offset, space separated. */
    public static String bytesToHexes(byte[] buf, int offset, int len) {
        StringBuilder sb = new StringBuilder();
        // Stops at offset + len or at the end of buf, whichever comes first; a null buf yields an
        // empty string.
        for (int i = offset; buf != null && i < offset + len && i < buf.length; i++) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // The mask gives 0 to 255, so byte -1 prints ff.
            sb.append(String.format("%02x", buf[i] & 0xff));
        }
        return sb.toString();
    }
}
