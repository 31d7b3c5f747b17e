/*
 * A ViewPager that lets a caller hook into touch interception and that repaints its parent
 * whenever it repaints itself. Each onInterceptTouchEvent call runs the optional Runnable after
 * the pager has made its own decision, so the delegate cannot change the returned value.
 */
package com.tencent.hy.module.liveroom.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class HongBaoViewPager extends ViewPager
{
    /**
     * Null means no hook; setOnInterceptTouchEventDelegate replaces it, and passing null clears
     * it.
     */
    Runnable interceptTouchDelegate = null;

    public HongBaoViewPager(Context context)
    {
        super(context);
    }

    public HongBaoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean ret = super.onInterceptTouchEvent(event);
        if (this.interceptTouchDelegate != null)
            this.interceptTouchDelegate.run();
        return ret;
    }

    public void setOnInterceptTouchEventDelegate(Runnable delegate)
    {
        this.interceptTouchDelegate = delegate;
    }

    public void invalidate()
    {
        super.invalidate();
        // The parent is redrawn along with the pager; getParent is null while the pager is
        // detached, which is why the check is there.
        ViewGroup parent = (ViewGroup)getParent();
        if (parent != null)
            parent.invalidate();
    }
}
