/*
 * Puts a 1 px gap on the right of every RecyclerView item.
 */
package com.tencent.hy.common.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpaceItemDecoration() {
        this.spacing = 1;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the right edge is set; RecyclerView clears the other sides before this call.
        outRect.right = this.spacing;
    }
}
