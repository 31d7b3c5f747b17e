/*
 * Plain holder for one gift: id, count, unit price and icon URL.
 */
package com.tencent.od.app.fragment.miniprofilecard;

public final class GiftItem {

    public GiftItem() {
        super();
    }

    int giftId = 1992;

    int count;

    int price;

    String iconUrl;

}
