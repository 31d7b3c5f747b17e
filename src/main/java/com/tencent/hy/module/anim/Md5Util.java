package com.tencent.hy.module.anim;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final public class Md5Util {
    /**
     * Returns the 16-byte MD5 digest of bArr, or null if MD5 is unavailable.
     */
    static byte[] md5(byte[] bArr) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(bArr);
            return instance.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
