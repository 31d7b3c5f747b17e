/*
 * Base class for one pager page. bindGifts cuts the full gift list down to this page's window and
 * hands subclasses that slice plus a page-local selection. updateSelection later remaps a global
 * selected index using the page remembered from the last bind.
 */
package com.tencent.od.app.fragment.gift;

import android.view.View;

import java.util.List;

public abstract class GiftPageViewHolder {

    public final View view;

    /**
     * Stays -1 until the first bindGifts, and updateSelection does nothing while it is -1.
     */
    int pageIndex = -1;

    public GiftPageViewHolder(View view) {
        this.view = view;
    }

    public final void bindGifts(List<ODGift> gifts, int page, int selectedIndex) {
        this.pageIndex = page;
        int startIndex = getPageSize() * page;
        // Example with page size 8 and 19 gifts: page 2 covers indices 16 to 19, so the last page
        // gets a 3-item slice. A selected index of 17 becomes local 1, and anything outside the
        // window becomes -1.
        int endIndex = Math.min(getPageSize() * (page + 1), gifts.size());
        int selection = -1;
        if (selectedIndex >= startIndex && selectedIndex < endIndex) {
            selection = selectedIndex - startIndex;
        }
        onBindData(gifts.subList(startIndex, endIndex), selection);
    }

    public final void updateSelection(int selectedIndex) {
        if (pageIndex != -1) {
            int startIndex = getPageSize() * pageIndex;
            // The end bound is not clipped to the list size here, unlike in bindGifts. This only
            // widens the accepted range past the real data.
            int endIndex = getPageSize() * (pageIndex + 1);
            int selection = -1;
            if (selectedIndex >= startIndex && selectedIndex < endIndex) {
                selection = selectedIndex - startIndex;
            }
            onSelectionChanged(selection);
        }
    }

    public void onRecycle() {}

    public abstract int getPageSize();

    protected abstract void onBindData(List<ODGift> gifts, int selected);

    protected void onSelectionChanged(int selectedIndex) {}
}
