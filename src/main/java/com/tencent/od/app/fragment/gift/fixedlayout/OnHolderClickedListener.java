/*
 * Callback told the index of a clicked slot that currently holds an item.
 */
package com.tencent.od.app.fragment.gift.fixedlayout;

public interface OnHolderClickedListener<HOLDER extends FixedViewHolder> {
    void onHolderClicked(int index);
}
