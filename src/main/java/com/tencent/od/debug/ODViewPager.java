/*
 * ViewPager that swallows IllegalArgumentException from its touch handling, so multi-touch
 * gestures such as image zoom don't crash it.
 */
package com.tencent.od.debug;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 多点触控(图片缩放)时ViewPager会抛pointerIndex越界，这里吞掉该异常
 */
public class ODViewPager extends ViewPager {

    public ODViewPager(Context context) {
        super(context);
    }

    public ODViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false means the pager doesn't intercept, leaving the event to its
            // children.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The failed event is reported as not handled.
            return false;
        }
    }
}
