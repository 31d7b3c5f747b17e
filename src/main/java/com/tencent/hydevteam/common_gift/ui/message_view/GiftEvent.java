/*
 * Describes one gift send: sender, gift, receiver, combo count, level and sequence. copyFrom
 * copies every field by assignment, and clone runs copyFrom on the result of Object.clone, so a
 * clone shares its PointF and strings with the source.
 */
package com.tencent.hydevteam.common_gift.ui.message_view;

import android.graphics.PointF;

public final class GiftEvent
        implements Cloneable {
    public long senderId;
    public String senderName;

    public long giftId;
    public String giftImageUrl;
    public String receiverName;
    public int comboCount;

    public int giftSetId;
    /**
     * Defaults to 1; a level of 0 makes ComboSlot.offer refuse the event.
     */
    public int level = 1;
    public long seq;
    public long createTime;
    public long updateTime;
    public PointF position;

    public void copyFrom(GiftEvent that) {
        this.senderId = that.senderId;
        this.giftId = that.giftId;
        this.giftSetId = that.giftSetId;
        this.senderName = that.senderName;
        this.seq = that.seq;
        this.comboCount = that.comboCount;
        this.position = that.position;
        this.giftImageUrl = that.giftImageUrl;
        this.createTime = that.createTime;
        this.level = that.level;
        this.updateTime = that.updateTime;
        this.receiverName = that.receiverName;
    }

    @Override
    protected Object clone()
            throws CloneNotSupportedException {
        GiftEvent obj = (GiftEvent) super.clone();
        obj.copyFrom(this);
        return obj;
    }
}
