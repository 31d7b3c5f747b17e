/*
 * Posted onto the chat list by ChatScrollListener. It logs, then selects the last row of the chat
 * list, reached through the listener's tab.
 */
package com.tencent.hy.module.liveroom.ui;

import com.tencent.hy.common.utils.Logger2;

final class ScrollToBottomTask implements Runnable {
	final ChatScrollListener scrollListener;

	ScrollToBottomTask(ChatScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	public void run() {
		Logger2.info("ChatMessageTabView", "Scroll Bottom Finish!");
		scrollListener.tab.chatList.setSelection(scrollListener.tab.chatList.getCount() - 1);
	}
}
