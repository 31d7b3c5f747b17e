package oicq.wlogin_sdk.tools;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Stand-in for the sign-in SDK's MD5 helper. */
public class MD5 {
    public static byte[] toMD5Byte(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] toMD5Byte(String text) {
        return toMD5Byte(text.getBytes(Charset.forName("UTF-8")));
    }
}
