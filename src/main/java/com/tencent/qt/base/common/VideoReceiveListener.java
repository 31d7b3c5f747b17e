package com.tencent.qt.base.common;

import com.tencent.qt.base.video.VideoFrame;
import com.tencent.qt.base.video.VideoMetaData;

/**
 * Gets the meta data and the frames of a received video stream.
 */
public interface VideoReceiveListener {
	void onMetaExtracted(VideoMetaData meta);

	void onFrameExracted(VideoFrame frame);
}
