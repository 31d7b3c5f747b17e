package com.tencent.hy.module.liveroom.ui;

import com.tencent.hy.module.liveroom.ui.gift.ChatControlFragment;

final class TabHideListener implements ChatControlFragment.OnInputClearListener {
    LiveRoomGiftAndChatController holder;

    TabHideListener(LiveRoomGiftAndChatController me) {
        holder = me;
    }

    @Override
    public void onInputCleared() {
        LiveRoomTabLayout tabLayout = holder.getTabLayout();
        if (tabLayout == null) {
            return;
        }
        tabLayout.scrollToBottom();
    }
}
