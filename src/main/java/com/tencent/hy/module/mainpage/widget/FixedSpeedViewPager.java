/*
 * ViewPager whose animated page changes last a settable multiple of their normal duration. At
 * construction it uses reflection to swap the pager's private scroller for a Scroller that uses
 * the pager's own interpolator and scales every duration passed to startScroll.
 * setScrollDurationFactor changes that scale. If the fields cannot be found or set, the stock
 * scroller stays and the factor setter does nothing. The pager also declines to intercept touches
 * on the first and last pages.
 */
package com.tencent.hy.module.mainpage.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class FixedSpeedViewPager extends ViewPager {
    private FixedSpeedScroller fixedScroller;

    public FixedSpeedViewPager(Context context) {
        super(context);
        initScroller();
    }

    public FixedSpeedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }


    public void setScrollDurationFactor(float factor) {
        if (fixedScroller != null) {
            fixedScroller.durationFactor = factor;
        }
    }

    private void initScroller() {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            Field interploator = ViewPager.class.getDeclaredField("sInterpolator");

            if (scroller != null && interploator != null) {
                scroller.setAccessible(true);
                interploator.setAccessible(true);

                fixedScroller = new FixedSpeedScroller(getContext(), (Interpolator) interploator.get(null));
                scroller.set(this, fixedScroller);
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int currentItem = getCurrentItem();
        // On the first or last page the pager never intercepts, leaving the gesture to its child
        // views.
        if (currentItem == 0 || currentItem == getAdapter().getCount() - 1) {
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    private static final class FixedSpeedScroller extends Scroller {

        /**
         * A factor of 1 keeps the stock duration; 2.5 turns a 200 ms scroll into 500 ms.
         */
        float durationFactor = 1f;

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The scaled duration is truncated to int, so a 201 ms scroll at 1.5 becomes 301.
            super.startScroll(startX, startY, dx, dy, (int) (duration * durationFactor));
        }
    }
}
