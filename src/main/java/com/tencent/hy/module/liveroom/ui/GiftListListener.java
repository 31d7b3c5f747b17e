/*
 * Refreshes the gift panel when a gift-list query completes: it resolves the live-room fragment
 * through the controller, and on success hands the list to the bottom bar's gift view if both
 * exist.
 */
package com.tencent.hy.module.liveroom.ui;

import com.tencent.hy.module.liveroom.ui.gift.LiveBottomBarController;
import com.tencent.hy.module.room.gift.GiftItem;
import com.tencent.hy.module.room.gift.GiftService;

import java.util.List;

/**
 * 礼物列表回调.  需要更新礼物面板信息
 */
final class GiftListListener implements GiftService.GiftListCallback {

    LiveRoomGiftAndChatController holder;

    GiftListListener(LiveRoomGiftAndChatController me) {
        holder = me;
    }

    @Override
    public void onResult(boolean result, List<GiftItem> itemList) {
        VideoLiveRoomFragment fragment = holder.getFragment();
        if (fragment == null) {
            return;
        }
        LiveBottomBarController controller = fragment.getLiveBottomBarController();
        if (result && controller != null && controller.giftView != null) {
            // Reads the list back from the GiftService singleton rather than using the itemList
            // argument.
            controller.giftView.setGifts(GiftService.getInstance().getGiftList());
        }
    }
}
