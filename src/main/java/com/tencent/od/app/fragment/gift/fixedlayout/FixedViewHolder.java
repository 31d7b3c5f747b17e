/*
 * Wraps one slot's view with the view type and position stamped by adapter and layout; -1 means
 * unassigned.
 */
package com.tencent.od.app.fragment.gift.fixedlayout;

import android.view.View;

public class FixedViewHolder {
    protected final View itemView;
    int viewType = -1; // 视图类型，-1 表示无效

    public int position = -1; // 位置，-1 表示无效

    public FixedViewHolder(View itemView) {
        this.itemView = itemView;
    }

}
