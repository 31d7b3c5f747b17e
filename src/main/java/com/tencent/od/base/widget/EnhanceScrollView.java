/*
 * ScrollView subclass that stores a scroll listener and falls back to no over-scroll when setting
 * the requested mode runs out of memory.
 */
package com.tencent.od.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class EnhanceScrollView extends ScrollView {
    private OnScrollChangeListener listener;

    public interface OnScrollChangeListener {
    }

    public EnhanceScrollView(Context context) {
        super(context);
    }

    public EnhanceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhanceScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOverScrollMode(int mode) {
        // Modes other than never make the framework allocate edge-effect glows, so retrying with
        // never avoids that allocation when memory is short.
        try {
            super.setOverScrollMode(mode);
        } catch (OutOfMemoryError e2) {
            // Retry with OVER_SCROLL_NEVER when running out of memory
            super.setOverScrollMode(2);
        }
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
