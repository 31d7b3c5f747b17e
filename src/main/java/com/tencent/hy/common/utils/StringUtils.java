package com.tencent.hy.common.utils;

import java.lang.Character.UnicodeBlock;

/**
 * 字符串操作
 */
public final class StringUtils {

    /**
     * 判断两个字符串是否相等，任一为 null 时返回 false
     */
    public static boolean stringEquals(String s1, String s2) {
        if (null != s1 && null != s2) {
            return s1.equals(s2);
        }

        return false;
    }


    /**
     * 按中英文字符的显示宽度进行截断，中文字符宽度为 2，其他字符宽度为 1，截断后加上 ...
     */
    public static String ellipsize(String source, int toWidth) {
        // Three columns are kept back for the "..." suffix of a cut string, so toWidth must be at
        // least 3.
        if (toWidth < 3) {
            throw new IllegalArgumentException("参数过小");
        }

        int canWidth = toWidth - 3;
        int currentWidth = 0;
        int cutIndex = 0;
        // A null source throws NullPointerException here.
        int count = source.length();
        int codePoint = 0;
        // Stepping by code point keeps surrogate pairs, such as CJK Extension B characters, from
        // being split.
        for (int i = 0; i < count; i += Character.charCount(codePoint)) {
            codePoint = source.codePointAt(i);
            UnicodeBlock unicodeBlock = UnicodeBlock.of(codePoint);
            if (unicodeBlock == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS //汉字
                    || unicodeBlock == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || unicodeBlock == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                    || unicodeBlock == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                    || unicodeBlock == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT) {
                currentWidth += 2;
            } else {
                currentWidth ++;
            }

            // Example with toWidth 7 (limit 4): "中文abcd" counts 2, 4 (the cut stays after 文),
            // then 5, 6, 7 and 8 at 'd', which passes 7 and gives "中文...". A string is returned
            // unchanged when its whole width fits within toWidth.
            if (currentWidth <= canWidth) {
                cutIndex = i + Character.charCount(codePoint);
            }
            if (currentWidth > toWidth) {
                return source.substring(0, cutIndex) + "...";
            }
        }

        return source;
    }
}
