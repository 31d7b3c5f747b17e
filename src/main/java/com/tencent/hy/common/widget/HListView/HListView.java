/*
 * The concrete horizontal list, adding divider width control and jump-to-item scrolling on top of
 * AbsHListView.
 */
package com.tencent.hy.common.widget.HListView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向 ListView：条目之间留 dividerWidth 像素的间隔。
 */
public class HListView extends AbsHListView {

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDividerWidth(int width) {
        // requestLayout is needed because dividerWidth feeds contentWidth in the next measure.
        this.dividerWidth = width;
        requestLayout();
    }

    /** 滚到第 position 个条目。 */
    public void setSelection(int position) {
        // Positions outside the children are ignored; the jump is immediate and only floored at 0,
        // with the upper limit applied by clamp the next time onLayout runs.
        if (position >= 0 && position < getChildCount()) {
            scrollTo(Math.max(0, getChildAt(position).getLeft() - getPaddingLeft()), 0);
        }
    }
}
