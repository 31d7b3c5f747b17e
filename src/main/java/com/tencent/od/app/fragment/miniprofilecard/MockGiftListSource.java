/*
 * Builds five gifts with counts 1, 9, 99, 520 and 1314, each priced 1 with the same drawable icon
 * and GiftItem's default giftId. It passes them to the callback before returning, unless the
 * callback is null.
 */
package com.tencent.od.app.fragment.miniprofilecard;

import com.tencent.huayang.R;

import java.util.LinkedList;
import java.util.List;


public final class MockGiftListSource implements GiftListSource {
    @Override
    public final void requestGifts(GiftListCallback callback) {
        List<GiftItem> ret = new LinkedList<>();
        int[] counts = {1, 9, 99, 520, 1314};
        for (int i = 0; i < 5; i++) {
            GiftItem g = new GiftItem();
            g.count = counts[i];
            g.iconUrl = "drawable://" + R.drawable.tang;
            g.price = 1;
            ret.add(g); }
        if (callback != null) callback.onGiftsLoaded(ret);
    }
}
