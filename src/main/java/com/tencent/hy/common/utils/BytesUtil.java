/*
 * Converts byte arrays to hexadecimal text, two characters per byte, high nibble first.
 */
package com.tencent.hy.common.utils;

public final class BytesUtil {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** 大写十六进制。 */
    public static String toHexString(byte[] bytes) {
        return toHexString(bytes, false);
    }

    public static String toHexString(byte[] bytes, boolean lowerCase) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask after the shift drops sign extension: byte -1 (0xFF) gives F then F.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        String hex = new String(out);
        // Lower case is made by converting the finished string.
        return lowerCase ? hex.toLowerCase() : hex;
    }
}
