package com.tencent.qt.base.report;

/**
 * Told of the bytes of each frame the stream report sees.
 */
public interface CalledFrameVideoListener {
	void onFrameCalled(byte[] frame);
}
