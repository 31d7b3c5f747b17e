package com.tencent.qt.base.common;

import com.tencent.qt.base.video.VideoFrame;
import com.tencent.qt.base.video.VideoMetaData;

/**
 * Callbacks invoked while StreamSource.parse decodes a stream.
 */
public interface DecodeListener {
	/**
	 * 获取视频Meta信息时的回调
	 * @param Meta : 视频Meta信息 
	 * @return true : meta 是否正确
	 */
	boolean onMetaExtracted(VideoMetaData Meta);
	/**
	 * 获取视频Video帧信息时的回调
	 * @param frame 视频帧
	 */
	void onFrameExracted(VideoFrame frame);
	/**
	 * 解码错误接口
	 * @param eos
	 * @param error
	 */
	void onParseError(boolean eos, int error);
	/**
	 * 获取码流统计的回调
	 */
	void onStat();
	/**
	 * 码流解析刷新回调
	 */
	void flush();
}
