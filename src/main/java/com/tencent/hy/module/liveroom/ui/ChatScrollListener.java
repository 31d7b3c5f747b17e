/*
 * Keeps the chat list pinned to the bottom. When scrolling becomes idle and the tab's
 * scrollPending flag is set, it posts a ScrollToBottomTask onto the chat list. It then clears the
 * flag.
 */
package com.tencent.hy.module.liveroom.ui;

import android.widget.AbsListView;

final class ChatScrollListener implements AbsListView.OnScrollListener {
	final ChatMessageTabView tab;

	ChatScrollListener(ChatMessageTabView tab) {
		this.tab = tab;
	}

	/**
	 * 不滚动的时候底部自动保持，滚动的时候，用户拖动后不能再自动滚到底部
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the change to idle is handled. The flag is cleared on every idle change, whether or
		// not a task was posted, so one pending request leads to at most one posted scroll.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (tab.scrollPending == true) {
				//执行滚动逻辑
				tab.chatList.post(new ScrollToBottomTask(this));
			}
			tab.scrollPending = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
