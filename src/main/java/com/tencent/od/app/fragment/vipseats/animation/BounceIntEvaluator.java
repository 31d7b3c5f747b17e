/*
 * Maps animation progress to an int that rises past the end value and then settles back: up to a
 * fraction of 0.6 it eases along a cube-root curve to 110% of the range, then falls linearly to
 * exactly 100%.
 */
package com.tencent.od.app.fragment.vipseats.animation;

import android.animation.TypeEvaluator;

public final class BounceIntEvaluator implements TypeEvaluator {
    private final float anticipation = 0.6f;
    private final float overshoot = 1.1f;

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        final Integer start = (Integer) startValue;
        final Integer end = (Integer) endValue;
        if (fraction <= 0)
            return start;
        if (fraction >= 1)
            return end;
        float value;
        if (fraction <= anticipation) {
            // cube-root ease from 0 up to the overshoot
            value = (float) ((Math.cbrt(fraction * 2 / anticipation - 1) + 1) * (overshoot / 2));
        } else {
            // linear settle from the overshoot back to 1
            value = (overshoot - 1) * fraction + anticipation - overshoot;
            value /= anticipation - 1;
        }
        // For example, from 0 to 1000, a fraction of 0.3 gives 550, 0.6 gives 1100, and 1 gives
        // 1000.
        return (int) (start + (end - start) * value);
    }
}
