package com.tencent.base.util;

/**
 * Log level helpers.
 */
public final class LogUtil {
    public static final class LevelChecker {
        /** The levels are bits; true when the mask has the bit(s) of level. */
        public static boolean has(int mask, int level) {
            return (mask & level) == level;
        }
    }
}
