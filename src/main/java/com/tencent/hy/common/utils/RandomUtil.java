/*
 * Wraps one shared Random so callers can draw ints below a bound without creating their own.
 */
package com.tencent.hy.common.utils;

import java.util.Random;

public final class RandomUtil {
    private static final Random random = new Random();

    /** [0, bound) 内的随机数。 */
    public static int nextInt(int bound) {
        return random.nextInt(bound);
    }
}
