package com.tencent.qt.base.common;

/**
 * 视频接收器
 *
 * 功能 : 提供 Video 主动调用的各种接口
 */
public interface VideoSink {
    /**
     * 获取视频播放时间
     * @return 视频播放的时间戳
     */
	int getCurrentFrameTime();
	/**
	 * 获取当前视频缓冲的起始的时间戳
	 * @return 视频缓冲起始的时间戳
	 */
	int getVideoBufferFirstTS();
	/**
	 * 开启视频缓冲
	 */
	void BufferVideo();
	/**
	 * 设置播放速度
	 * @param speed : 播放速度
	 */
	void SetSpeed(float speed);
	/**
     * 开始缓冲视频
     */
	void StartBuffingVideo();
	/**
	 * 清除缓存的视频数据
	 * @param time 时间戳
	 */
	int setClearVideoData(long time);
	/**
     * 播放视频
     */
	void playVideo();
	/**
     * 显示主播暂停画面
     */
	void ShowAnchorPauseView();

}
