package com.tencent.od.app.fragment.gift.fixedlayout;

/**
 * On a change, the old holder is reported unselected before the new one is reported selected.
 */
public interface OnHolderSelectedListener<HOLDER extends FixedViewHolder> {
    /**
     * Notify user the holder is selected or unselected
     */
    void onHolderSelected(HOLDER holder, int index, boolean selected);
}
