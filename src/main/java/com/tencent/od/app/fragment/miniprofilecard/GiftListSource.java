/*
 * Supplies the gift bar's gift list by passing it to a callback.
 */
package com.tencent.od.app.fragment.miniprofilecard;

import java.util.List;

public interface GiftListSource {
    interface GiftListCallback {
        void onGiftsLoaded(List<GiftItem> gifts);
    }

    void requestGifts(GiftListCallback callback);
}
