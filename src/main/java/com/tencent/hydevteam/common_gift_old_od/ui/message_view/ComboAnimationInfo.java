package com.tencent.hydevteam.common_gift_old_od.ui.message_view;

import android.graphics.PointF;

/**
 * One gift send shown as a combo. GiftEventQueue counts repeated sends of the same gift by the same
 * sender into comboCount and gives each combo its sequence.
 */
public class ComboAnimationInfo implements Cloneable {
    public long senderUin;
    public String senderName;
    public String receiverName;
    public long giftId;
    public String giftUrl;
    public int giftType;
    public int totalValue;
    public int extraValue;
    public int level;
    public int comboCount;
    public long sequence;
    public long createTime;
    public long updateTime;
    public PointF startPoint;

    public void copyFrom(ComboAnimationInfo item) {
        senderUin = item.senderUin;
        senderName = item.senderName;
        receiverName = item.receiverName;
        giftId = item.giftId;
        giftUrl = item.giftUrl;
        giftType = item.giftType;
        totalValue = item.totalValue;
        extraValue = item.extraValue;
        level = item.level;
        comboCount = item.comboCount;
        sequence = item.sequence;
        createTime = item.createTime;
        updateTime = item.updateTime;
        startPoint = item.startPoint;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        ComboAnimationInfo copy = (ComboAnimationInfo) super.clone();
        copy.copyFrom(this);
        return copy;
    }
}
