package com.tencent.hy.module.room.gift;

import com.tencent.hy.common.widget.combo.FlowerInfo;
import com.tencent.hy.module.room.RoomInfo;

/**
 * 礼物显示回调接口
 */
public interface GiftDisplayListener {

    /**
     * 礼物连击处理
     *
     * @param giftFlowerInfo 送礼连击信息
     */
    void onComboUpdate(FlowerInfo giftFlowerInfo);

    /**
     * @param roomInfo 房间信息
     */
    void onGiftMessage(RoomInfo roomInfo);
}
