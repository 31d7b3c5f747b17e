/*
 * Mutable public int counters for sync difference, jitter, buffer lengths, reduce and buffer
 * levels, and wait counts. reset sets every one of the seventeen fields to zero so one instance
 * can be reused between sessions.
 */
package com.tencent.qt.base.common;

public class avinfo {
	/**
	 * Declared apart from the other fields but still cleared by reset.
	 */
	public int nBufferLevel;

	public avinfo() {
	}

	public void reset() {
		this.AVdiff = 0;
		this.jitter2s = 0;
		this.jitter5s = 0;
		this.nSyncLenth = 0;
		this.nVideoLenth = 0;
		this.nAudeoLenth = 0;
		this.nReduceLevel = 0;
		this.nReduceTime = 0;
		this.nBufferTime = 0;
		this.nBufferLevel = 0;
		this.nLastBufferLenth = 0;
		this.nAudioBuffCount = 0;
		this.nSyncBuffAvgLenth = 0;
		this.nMaxDelayAvgLenth = 0;
		this.nVideoWaitCount = 0;
		this.nAudioWaitCount = 0;
		this.nSync = 0;
	}

	public int AVdiff;

	public int jitter2s;
	public int jitter5s;

	public int nSyncLenth;
	public int nVideoLenth;
	public int nAudeoLenth;

	public int nReduceLevel;
	public int nReduceTime;
	public int nBufferTime;
	public int nLastBufferLenth;
	public int nAudioBuffCount;

	public int nSyncBuffAvgLenth;
	public int nMaxDelayAvgLenth;
	public int nVideoWaitCount;
	public int nAudioWaitCount;
	public int nSync;
	
}
