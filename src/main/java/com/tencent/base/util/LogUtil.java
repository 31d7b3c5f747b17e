package com.tencent.base.util;

/**
 * Log level helpers.
 */
public final class LogUtil {
    public static final class LevelChecker {
        /** The levels are bits; a tracer writes a level when its mask has that bit. */
        public static boolean isEnabled(int mask, int level) {
            return (mask & level) == level;
        }
    }
}
