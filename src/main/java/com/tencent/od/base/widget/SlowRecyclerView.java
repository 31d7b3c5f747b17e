/*
 * RecyclerView base that halves fling velocity and delays child pressed states, giving slower
 * scrolling and less press feedback during scrolls.
 */
package com.tencent.od.base.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class SlowRecyclerView extends RecyclerView {
    public SlowRecyclerView(Context context) {
        super(context);
    }

    public SlowRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlowRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Halves the fling velocity
    @Override
    public final boolean fling(int velocityX, int velocityY) {
        return super.fling((int) (((float) velocityX) * 0.5f), (int) (((float) velocityY) * 0.5f));
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return true;
    }
}
