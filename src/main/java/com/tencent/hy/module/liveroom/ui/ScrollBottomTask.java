/*
 * A Runnable that scrolls the tab layout captured at construction to its bottom each time it runs;
 * layout must be non-null.
 */
package com.tencent.hy.module.liveroom.ui;

final class ScrollBottomTask implements Runnable {

    LiveRoomGiftAndChatController holder;
    LiveRoomTabLayout layout;

    ScrollBottomTask(LiveRoomGiftAndChatController me, LiveRoomTabLayout tabLayout) {
        holder = me;
        layout = tabLayout;
    }

    @Override
    public void run() {
        layout.scrollToBottom();
    }
}
