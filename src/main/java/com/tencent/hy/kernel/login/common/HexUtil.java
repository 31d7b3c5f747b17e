/*
 * Converts between hex strings and byte arrays, and offers a null check that throws a
 * RuntimeException. It also defines login records: LoginData with public mutable fields, an empty
 * subclass, and a subclass that adds access token and open id strings.
 */
package com.tencent.hy.kernel.login.common;

public final class HexUtil {

    public static void requireNonNull(Object value) {
        if (value == null) {
            throw new RuntimeException("CANN NOT BE NULL! PLEASE CONTACT JSMITH");
        }
    }

    /**
     * Returns null for null or empty input. Each pair of characters becomes one byte, high digit
     * first, so "1aF0" gives 0x1A and 0xF0 (15*16+0=240, stored as -16). An odd-length string
     * drops its last character.
     */
    public static byte[] hexToBytes(String hexValue) {
        if (hexValue == null || hexValue.equals(""))
            return null;
        byte[] bytes = new byte[hexValue.length() / 2];
        for (int index = 0; index < bytes.length; index++) {
            byte high = hexDigitValue(hexValue.charAt(2 * index));
            byte low = hexDigitValue(hexValue.charAt(2 * index + 1));
            bytes[index] = (byte) (high * 16 + low);
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null)
            return "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Null input gives "". Masking with 0xFF stops sign extension, so byte -16 becomes 240
            // and is written as "f0". Values below 16 get a leading zero, so each byte yields two
            // lowercase digits.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    private static byte hexDigitValue(char hexValue) {
        if (hexValue >= '0' && hexValue <= '9') {
            return (byte) (hexValue - '0');
        }
        if (hexValue >= 'a' && hexValue <= 'f') {
            return (byte) (hexValue - 'a' + 10);
        }
        if (hexValue >= 'A' && hexValue <= 'F') {
            return (byte) (hexValue - 'A' + 10);
        }
        // Any character outside 0-9, a-f and A-F counts as zero.
        return 0;
    }

    public static class LoginData {
        public long uin = 0;
        public long timestamp = 0;
        public byte[] ticket;
        public byte[] key;
        public byte[] cookie;
        public byte[] iv;
        public Object extra;
    }

    public static final class EmptyLoginData extends LoginData {
    }

    public static final class LoginResultEx extends LoginData {
        public String accessToken;
        public String openId;
    }
}
