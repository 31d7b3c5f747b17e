package com.tencent.hy.module.anim;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final public class Md5Util {
    /**
     * Returns the 16-byte MD5 digest of data, or null if MD5 is unavailable.
     */
    static byte[] md5(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
