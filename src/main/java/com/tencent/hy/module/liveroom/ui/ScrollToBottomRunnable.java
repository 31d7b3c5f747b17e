package com.tencent.hy.module.liveroom.ui;

import com.tencent.hy.common.utils.Logger2;

/**
 * Posted to the tab layout after a chat row is added, so the list scrolls once the change is
 * applied.
 */
final class ScrollToBottomRunnable implements Runnable {
	final LiveRoomGiftAndChatController controller;
	final LiveRoomTabLayout layout;

	ScrollToBottomRunnable(LiveRoomGiftAndChatController controller, LiveRoomTabLayout layout) {
		this.controller = controller;
		this.layout = layout;
	}

	@Override
	public void run() {
		Logger2.info(controller.tag, "scrollBottom!");
		layout.scrollToBottom();
	}
}
