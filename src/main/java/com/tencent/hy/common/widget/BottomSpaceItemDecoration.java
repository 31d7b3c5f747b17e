/*
 * Adds a fixed gap below every RecyclerView item by setting the bottom of the item's offset
 * rectangle to 24 pixels; the other sides are not set here.
 */
package com.tencent.hy.common.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView的每个item底部增加间距
 *
 */
public final class BottomSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int bottomSpacing;

    public BottomSpaceItemDecoration() {
        bottomSpacing = 24;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = bottomSpacing;
    }
}
