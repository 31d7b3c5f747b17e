package com.tencent.qt.base.video;

/**
 * 弱帧统计: a period whose frame rate falls below WEAK_FRAME_RATE opens a weak-frame span, the
 * first period at or above it closes the span and tells the listener.
 */
class WeakFrameEvent {
	private static final long WEAK_FRAME_RATE = 10;
	private IWeakFrameEvent mListener = null;
	private long mBeginTimes = 0;
	private long mEndTimes = 0;
	private boolean mWeak = false;

	void setWeakFrameListener(IWeakFrameEvent listener) {
		mListener = listener;
	}

	void markWeakFrameRate(long frameRate) {
		if (frameRate < WEAK_FRAME_RATE) {
			if (!mWeak) {
				mWeak = true;
				mBeginTimes = System.currentTimeMillis();
				mEndTimes = 0;
				if (mListener != null) {
					mListener.onWeakFrameHappend();
				}
			}
		} else if (mWeak) {
			mWeak = false;
			mEndTimes = System.currentTimeMillis();
			if (mListener != null) {
				mListener.onWeakFrameClose();
			}
		}
	}

	long getBeginTimes() {
		return mBeginTimes;
	}

	long getEndTimes() {
		return mEndTimes;
	}

	void cleanup() {
		mWeak = false;
		mBeginTimes = 0;
		mEndTimes = 0;
	}
}
