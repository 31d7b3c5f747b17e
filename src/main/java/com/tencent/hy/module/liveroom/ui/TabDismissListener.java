/*
 * When the chat control fragment is destroyed, scrolls the chat tab to the bottom if needed,
 * collapses the input and hides the keyboard if input was active, then shows the chat panel. Stops
 * early if the fragment or its tab layout is gone.
 */
package com.tencent.hy.module.liveroom.ui;

import com.tencent.hy.module.liveroom.ui.gift.ChatControlFragment;

final class TabDismissListener implements ChatControlFragment.OnDestroyCallback {
    LiveRoomGiftAndChatController holder;

    TabDismissListener(LiveRoomGiftAndChatController me) {
        holder = me;
    }

    @Override
    public void onDestroyed() {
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
        if (holder.giftPanel.isInputActive()) {
            holder.giftPanel.collapse();
            holder.giftPanel.showKeyboard(false);
        }
        fragment.showChatPanel();
    }
}
