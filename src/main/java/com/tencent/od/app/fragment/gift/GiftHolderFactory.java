package com.tencent.od.app.fragment.gift;

import android.content.Context;

/**
 * Creates page holders of type T from a Context for the gift pager.
 */
public interface GiftHolderFactory<T extends GiftPageViewHolder> {
    /**
     * 每页的容量
     */
    int getDisplayCapacity();

    T createHolder(Context context);
}
