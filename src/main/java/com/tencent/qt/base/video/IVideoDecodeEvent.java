/*
 * Decode-stage callbacks: each takes the VideoFrame or VideoImage involved, and a failure report
 * carries an index plus whether the soft decoder was in use.
 */
package com.tencent.qt.base.video;

/**
 * 解码过程事件
 * 
 */
public interface IVideoDecodeEvent {

	/**
	 * 通知解码前事件
	 */
	void onVideoDecodeBefore(VideoFrame frame);

	void switchToSoftDecoder();

	/**
	 * 通知解码失败事件
	 */
	void onVideoDecodeFailed(VideoFrame frame, int index, boolean bUseSoft);

	/**
	 * 首帧解码成功，并且上屏返回给上层
	 */
	void onFirstFrameArrived(VideoImage video);

	/**
	 * 视频上屏
	 */
	void onVideoFrameArrived(VideoImage image, long lFrameIndex);
}
