/*
 * isThreeDigit is true when integer division by 100 is non-zero, so 99 gives false, while 100,
 * 1234 and any value of -100 or less give true.
 */
package com.tencent.od.app.fragment.score;

public final class ScoreUtils {


    public static boolean isThreeDigit(final int number) {
        return (number / 100) != 0;
    }
}
