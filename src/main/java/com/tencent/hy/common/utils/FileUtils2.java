/*
 * Names cache files by the decimal String hash code of their URL, which may be negative.
 */
package com.tencent.hy.common.utils;

/**
 * 文件工具
 */
public final class FileUtils2 {

    /** url的散列，用作缓存文件名 */
    public static String splitHash(String url) {
        return String.valueOf(url.hashCode());
    }
}
