/*
 * A plain holder of a gift's big type, id and count.
 */
package com.tencent.hy.module.room.gift;

public class GiftInfoLite {

    public int giftBigType;
    public long giftId;
    public int num;
}
