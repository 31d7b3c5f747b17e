/*
 * Immutable tier for combo animations: the count bound, the duration in milliseconds and the level
 * number.
 */
package com.tencent.hydevteam.common_gift.ui.message_view;

/**
 * 连击动画档位：连击数不超过 giftNum 时用该档，动画时长 duration 毫秒
 */
public final class AnimationLevel {
    public final int giftNum;
    public final int duration;
    public final int level;

    public AnimationLevel(int giftNum, int duration, int level) {
        this.giftNum = giftNum;
        this.duration = duration;
        this.level = level;
    }
}
