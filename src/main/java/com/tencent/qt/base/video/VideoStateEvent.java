package com.tencent.qt.base.video;

/**
 * Video state of a live session; holds its weak-frame statistics.
 */
class VideoStateEvent {
	private final WeakFrameEvent mWeakFrameEvent = new WeakFrameEvent();

	WeakFrameEvent HappendWeakFrame() {
		return mWeakFrameEvent;
	}
}
