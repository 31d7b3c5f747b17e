package com.tencent.qt.base.common;

/**
 * Audio接收器
 *
 * 功能 : 提供 Audio 主动调用的各种接口
 */
public interface AudioSink {
    /**
     * 开启缓冲
     */
	void BufferAudio();
	/**
	 * 获取音频播放的时间标记
	 * @return 音频播放的时间戳
	 */
	int GetAudioPlayingTime();
	/**
	 * 获取音频的缓冲的起始时间
	 * @return 音频缓冲的起始时间
	 */
	int GetAudioBufferFirstTime();
	/**
	 * 清除缓存的音频数据
	 * @param time 时间戳
	 */
	void setClearAudioData(long time);
	/**
	 * 开启音频播放
	 */
	void playAudio();

}
