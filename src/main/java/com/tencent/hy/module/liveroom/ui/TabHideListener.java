/*
 * On each send callback, scrolls the live room's chat tab layout to its bottom; does nothing once
 * the fragment or its tab layout is gone.
 */
package com.tencent.hy.module.liveroom.ui;

import com.tencent.hy.common.widget.OnSendListener;

final class TabHideListener implements OnSendListener {
    LiveRoomGiftAndChatController holder;

    TabHideListener(LiveRoomGiftAndChatController me) {
        holder = me;
    }

    @Override
    public void onSend() {
        LiveRoomTabLayout tabLayout = holder.getTabLayout();
        if (tabLayout == null) {
            return;
        }
        tabLayout.scrollToBottom();
    }
}
