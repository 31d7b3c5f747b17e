/*
 * Forwards every touch on the chat list to the tab's handler as message 111, with the MotionEvent
 * as its object, and returns false so the list still handles the touch itself.
 */
package com.tencent.hy.module.liveroom.ui;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

final class ChatTouchListener implements View.OnTouchListener {
	final ChatMessageTabView tab;

	ChatTouchListener(ChatMessageTabView tab) {
		this.tab = tab;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Message msg = tab.handler.obtainMessage(111, event);
		tab.handler.sendMessage(msg);
		return false;
	}
}
