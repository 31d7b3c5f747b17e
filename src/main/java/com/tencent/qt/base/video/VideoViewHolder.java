package com.tencent.qt.base.video;

import android.view.Surface;

/**
 * The screen side of a video stream: gets the state changes and the decoded frames.
 */
public interface VideoViewHolder {
	void showVideoFrame(VideoImage image);

	boolean IsEnableHardwareDecoder();

	void setIsEnableHardwareDecoder(boolean isEnable);

	void onPreparing();

	void onPrepared(int width, int height);

	void onCompleted();

	void onBuffering(int progress);

	Surface getSurface();
}
