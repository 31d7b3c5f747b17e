/*
 * Collects per-viewer marks set by the player: watch times, speed, decoder type, frame rates,
 * timestamps, and byte, cache, reconnect and packet counts. markStartWatch begins a watch and
 * zeroes the byte, cache and reconnect counters, while stop only records the end time, so the
 * counts survive for reading afterwards.
 */
package com.tencent.qt.base.video;

import com.tencent.qt.base.common.avinfo;

/**
 * Viewer-side live statistics, the counterpart of AnchorLiveInfo. markStatistics closes one
 * sampling period of the frame and packet counters.
 */
public class ViewerLiveInfo {
	private long mStartWatchTime = 0; // 开始观看时间
	private long mStopWatchTime = 0; // 结束观看时间
	private long mSpeed = 0; // 播放速度(千分之一)
	private boolean mHardwareDecode = false; // 硬件解码:是否启用
	private long mRecvFrameRateVideo = 0;
	private long mRecvFrameRateVoice = 0;
	private long mRecvNetPackNumber = 0; // 接收网络包数量
	private long mLastRecvNetPackNumber = 0; // 上一周期接收网络包数量
	private long mStreamBytesTotal = 0; // 接收字节数量
	private long mStreamCacheTimes = 0;
	private long mStreamReconnectTimes = 0;
	private long mRenderSize = 0;
	private long mVideoTimestamp = 0;
	private long mAudioTimestamp = 0;
	private avinfo mAVInfo = null;
	private VideoBreakDownEvent mBreakDownEvent = null;

	VideoBreakDownEvent breakDownEvent() {
		// Created on first use and reused afterwards, so markStartWatch always has one to clean.
		if (mBreakDownEvent == null) {
			mBreakDownEvent = new VideoBreakDownEvent();
		}
		return mBreakDownEvent;
	}

	public void markStartWatch() {
		mStartWatchTime = System.currentTimeMillis();
		// Clearing the stop time makes the duration of a restarted watch run to now again; frame
		// rates, speed, timestamps and the packet counter are not reset here.
		mStopWatchTime = 0;
		mStreamBytesTotal = 0;
		mStreamCacheTimes = 0;
		mStreamReconnectTimes = 0;
		breakDownEvent().cleanup();
	}

	/** ms from markStartWatch to stop (or to now while watching), 0 before it. */
	public long getWatchDruation() {
		if (mStartWatchTime == 0) {
			return 0;
		}
		// For example, start 1000 and stop 4500 give 3500; before stop, the current time takes the
		// place of the stop value.
		return (mStopWatchTime != 0 ? mStopWatchTime : System.currentTimeMillis()) - mStartWatchTime;
	}

	/** Ends the watch; the counters are kept for the report. */
	public void stop() {
		mStopWatchTime = System.currentTimeMillis();
	}

	public void markSpeed(long speed) {
		mSpeed = speed;
	}

	public long getMarkSpeed() {
		return mSpeed;
	}

	public void markDecoderType(boolean hardware) {
		mHardwareDecode = hardware;
	}

	public void markAVInfo(avinfo info) {
		mAVInfo = info;
	}

	public void markAudioTimestamp(long timestamp) {
		mAudioTimestamp = timestamp;
	}

	public void markVideoTimestamp(long timestamp) {
		mVideoTimestamp = timestamp;
	}

	public void markRecNetFrameRateVideo(long rate) {
		mRecvFrameRateVideo = rate;
	}

	public void markRecNetFrameRateVoice(long rate) {
		mRecvFrameRateVoice = rate;
	}

	public void markRecvNetPack() {
		mRecvNetPackNumber++;
	}

	public void markRenderSize(long size) {
		mRenderSize = size;
	}

	public void markStreamBytes(long bytes) {
		// Adds to the total since the last markStartWatch, in whatever chunk sizes the caller
		// passes.
		mStreamBytesTotal += bytes;
	}

	public void markStreamCache() {
		mStreamCacheTimes++;
	}

	public void markStreamReconnect() {
		mStreamReconnectTimes++;
	}

	public void markStatistics() {
		// For example, 37 markRecvNetPack calls followed by markStatistics leave last at 37 and
		// current at 0; a second call with no packets in between sets last to 0.
		mLastRecvNetPackNumber = mRecvNetPackNumber;
		mRecvNetPackNumber = 0;
	}
}
