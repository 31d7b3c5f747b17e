package com.tencent.hy.module.liveroom.ui;

import com.tencent.hy.common.widget.ActionCallback;

final class TabDismissListener implements ActionCallback {
    LiveRoomGiftAndChatController holder;

    TabDismissListener(LiveRoomGiftAndChatController me) {
        holder = me;
    }

    @Override
    public void onAction() {
        VideoLiveRoomFragment fragment = holder.getFragment();
        if (fragment == null) {
            return;
        }
        LiveRoomTabLayout tabLayout = fragment.tabLayout;
        if (tabLayout == null) {
            return;
        }

        if (!tabLayout.isAtBottom()) {
            tabLayout.scrollToBottom();
        }
        // giftPanel is dereferenced unchecked, so it must be set before this callback fires.
        if (holder.giftPanel.isInputPanelVisible()) {
            holder.giftPanel.collapseInput();
            holder.giftPanel.setKeyboardShown(false);
        }
        fragment.showChatPanel();
    }
}
