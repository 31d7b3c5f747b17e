package com.tencent.hy.common.widget;

/**
 * Told when an input bar sends its text.
 */
public interface OnSendListener {
	void onSend();
}
