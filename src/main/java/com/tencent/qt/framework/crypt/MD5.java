package com.tencent.qt.framework.crypt;

import com.tencent.qt.framework.log.QTLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 生成MD5.
 * 
 */
public final class MD5 {

    private static MessageDigest md5 = null;
 
    /**
     * Creates the digest once and caches it; each call returns its own copy. If the lookup fails,
     * md5 stays null and the next call tries again. Algorithm names are matched
     * case-insensitively, so "md5" resolves.
     */
    private static synchronized MessageDigest getMessageDigest()  {
        if (md5 == null) {
            try {
                md5 = MessageDigest.getInstance("md5");
            } catch (NoSuchAlgorithmException e) {
                QTLog.printStackTrace(e);
                md5 = null;
            }
        }
        if (md5 == null)
            return null;
        try {
            return (MessageDigest) md5.clone();
        } catch (CloneNotSupportedException e) {
            QTLog.printStackTrace(e);
            return null;
        }
    }

    /**
     * 对流计算MD5.
     * 
     * @param in
     *            流，读取完后会被关闭
     * @return 结果
     */
    public static byte[] encode(InputStream in) {
        MessageDigest digest = getMessageDigest();
        if (digest == null)
            throw new java.lang.IllegalAccessError("no md5 algorithm");

        DigestInputStream dis = null;
        byte[] abyte = new byte[1024];
        try {
            // Reads to end of stream only for the digest's side effect. An IOException stops
            // reading, and null is returned.
            dis = new DigestInputStream(in, digest);
            while (true) {
                if (dis.read(abyte) < 0)
                    break;
            }
        } catch (IOException ex) {
            return null;
        } finally {
            try {
                if (dis != null)
                    dis.close();
            } catch (IOException ex) {
            }
        }
        // digest() also resets the instance.
        return digest.digest();
    }

    /**
     * 对字符串计算MD5.
     * 
     * @param data
     *            数据串
     * @return 结果
     */
    public static byte[] encode(String data) {
        // Null or empty input returns null rather than the digest of empty data.
        if (data == null || data.length() == 0)
            return null;

        MessageDigest digest = getMessageDigest();
        if (digest == null)
            throw new java.lang.IllegalAccessError("no md5 algorithm");

        // getBytes() uses the platform default charset, so results for non-ASCII text can vary
        // between platforms.
        return digest.digest(data.getBytes());
    }

    /**
     * 对字符串计算MD5.取中间8字节
     * 
     * @param data
     *            数据串
     * @return 结果
     */
    public static byte[] encode16(String data) {
        byte[] ret = null;
        if (data == null || data.length() == 0)
            return null;

        MessageDigest digest = getMessageDigest();
        if (digest == null)
            throw new java.lang.IllegalAccessError("no md5 algorithm");

        byte[] bt_ = digest.digest(data.getBytes());
        ret = new byte[8];
        // Keeps bytes 4..11 of the 16-byte digest, the middle 8.
        System.arraycopy(bt_, 4, ret, 0, 8);
        return ret;
    }

    /**
     * 对字符串计算MD5.
     * 
     * @param data
     *            数据串
     * @return 结果
     */
    public static byte[] encode(String data, String enc)
            throws UnsupportedEncodingException {
        if (data == null || data.length() == 0)
            return null;

        MessageDigest digest = getMessageDigest();
        if (digest == null)
            throw new java.lang.IllegalAccessError("no md5 algorithm");

        return digest.digest(data.getBytes(enc));
    }

    /**
     * 对字符串计算MD5.取中间8字节
     * 
     * @param data
     *            数据串
     * @return 结果
     */
    public static byte[] encode16(String data, String enc)
            throws UnsupportedEncodingException {
        byte[] ret = null;
        if (data == null || data.length() == 0)
            return null;

        MessageDigest digest = getMessageDigest();
        if (digest == null)
            throw new java.lang.IllegalAccessError("no md5 algorithm");

        byte[] bt_ = digest.digest(data.getBytes(enc));
        ret = new byte[8];
        System.arraycopy(bt_, 4, ret, 0, 8);
        return ret;
    }

    /**
     * 对字节数组计算MD5.
     * 
     * @param btyes
     *            数据
     * @return 结果
     */
    public static byte[] encode(byte[] btyes) {
        if (btyes == null || btyes.length == 0)
            return null;

        MessageDigest digest = getMessageDigest();
        if (digest == null)
            throw new java.lang.IllegalAccessError("no md5 algorithm");

        return digest.digest(btyes);
    }

    /**
     * 对字节数组计算MD5.取中间8字节
     * 
     * @param btyes
     *            数据
     * @return 结果
     */
    public static byte[] encode16(byte[] btyes) {
        byte[] ret = null;
        if (btyes == null || btyes.length == 0)
            return null;

        MessageDigest digest = getMessageDigest();
        if (digest == null)
            throw new java.lang.IllegalAccessError("no md5 algorithm");

        byte[] bt_ = digest.digest(btyes);
        ret = new byte[8];
        System.arraycopy(bt_, 4, ret, 0, 8);
        return ret;
    }
}
