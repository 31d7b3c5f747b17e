package com.tencent.hydevteam.common_gift_old_od.ui.message_view;

import com.tencent.hydevteam.common_gift.ui.message_view.movie.PlaybackState;

/**
 * 礼物类型描述
 */
public final class GiftStyle {
    /**
     * 与礼物等级相关的礼物背景样式
     */
    public int backgroundRes;

    /**
     * 与礼物等级相关的礼物背景亮光动画
     */
    public int lightRes;

    /**
     * 与礼物等级相关的MovieClip对象
     */
    public PlaybackState clip;
}
