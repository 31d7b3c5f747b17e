/*
 * Accumulates broadcaster-side live statistics: frame, packet and byte counters, encoder settings,
 * timestamps, and the start and end of the session. toString formats these into lines of text and
 * resets the per-period counters, so each call shows the counts since the previous call.
 * markStatistics, driven by AVMonitor's tick, hands the frames counted since the last tick to the
 * weak-frame handler. Both that handler's close callback and stop() lead to report(). The handler
 * is taken from a VideoStateEvent in the constructor, so the listener is attached to that event's
 * handler.
 */
package com.tencent.qt.base.video;

public class AnchorLiveInfo {
	/**
	 * mCurFrameRate and mLastFrameRate count the same frames but are cleared by different readers:
	 * toString clears the first and markStatistics clears the second.
	 */
	private long mCurFrameRate = 0; // 帧率
	private long mLastFrameRate = 0;
	private long mSendNetPackNumber = 0; // 发送网络包数量
	private long mRecvFromNetPackNumber = 0; // 接受网络包数量
	private long mSendBytesTotal = 0; // 发送字节数量
	private long mRecvBytesTotal = 0; // 接受字节数量
	private long mBeatuty = 0;
	private long mWithe = 0;
	private boolean mHardwareEncode = false; // 硬件编码:是否启用
	private long mStartLiveTime = 0; // 开始时间
	private long mEndLiveTime = 0;

	private long mVideoTimestamp = 0;
	private long mAudioTimestamp = 0;
	
	private String mVideoServerIP = "";
	private long mVideoPort = 0;
	private long mMainRoomId = 0;
	private long mSubRoomId = 0;
	private long mAnchorUin = 0;

	private WeakFrameEvent  mWeakFrameHandle=null;
	private VideoStateEvent  mVideoEvent=new VideoStateEvent();
	private VideoRTTEvent mRTTEvent = null;
	private int mEncodeFrameRateVideo = 0;
	private int mEncodeFrameRateVoice = 0;

	private String mResolutionInfo = "";

	/**
	 * Creates the RTT event again if it is missing, so callers of rttEvent never get null.
	 */
	VideoRTTEvent rttEvent(){
		if(mRTTEvent ==null){
			mRTTEvent = new VideoRTTEvent();
		}
		return mRTTEvent;

	}

	WeakFrameEvent weakFrameEvent(){
		if(mWeakFrameHandle ==null) {
			mWeakFrameHandle = new WeakFrameEvent();
		}
		return mWeakFrameHandle;

	}

	/**
	 * The RTT event is created here, so addGap and stop find it present without calling rttEvent
	 * first.
	 */
	AnchorLiveInfo() {
		mRTTEvent = new VideoRTTEvent();
		// The weak-frame handler comes from mVideoEvent, so this object's listener replaces any
		// listener set on that handler before.
		mWeakFrameHandle=mVideoEvent.HappendWeakFrame();
		mWeakFrameHandle.setWeakFrameListener(new IWeakFrameEvent() {
			@Override
			public void onWeakFrameClose() {

				// A closed weak-frame period triggers report, which ends by cleaning the
				// weak-frame handler.
				report();

			}

			@Override
			public void onWeakFrameHappend() {

			}
		});
 
	}

	private static final String AVTAG = "AVTRACE"; 
	
	public void markVideoFrame() {
		mCurFrameRate++;
		mLastFrameRate++;
	}

	public void markNetPack() {
		mSendNetPackNumber++;
	}

	public void markRecvNetPack() {
		mRecvFromNetPackNumber++;

	}

	public void addSendBytes(long bytes) {
		mSendBytesTotal += bytes;
	}

	public void addRecvBytes(long bytes) {
		mRecvBytesTotal += bytes;
	}

	// 标记是否为硬件编码
	public void markHardwareEncode(boolean hardware) {
		mHardwareEncode = hardware;
	}

	public void markBeauty(long dvalue) {
		mBeatuty = dvalue;
	}

	public void markWithe(long dvalue) {
		mWithe = dvalue;
	}

	public void markVideoTimestamp(long value) {
		mVideoTimestamp = value;
	}

	public void markAudioTimestamp(long value) {
		mAudioTimestamp = value;
	}
 
	// 计数直播从开始到结束的时间
	public void markStartLiveTime() {
		mStartLiveTime = System.currentTimeMillis();
	}

	// 计数直播的结束
	public void markEndStartLiveTime() {
		mEndLiveTime = System.currentTimeMillis();
	}
 	

	public void addGap(long gap) {
		if(mRTTEvent!=null)
		mRTTEvent.addGap(gap);
	}

	public void markResolutionInfo(String resolutionInfo) {

		
		mResolutionInfo = resolutionInfo;
	}

	public void markEncodeFrameRateVideo(int encodeFrameRateVideo) {
		mEncodeFrameRateVideo = encodeFrameRateVideo;
	}

	public void markEncodeFrameRateVoice(int encodeFrameRateVoice) {
		mEncodeFrameRateVoice = encodeFrameRateVoice;
	}

	@Override
	public String toString() {
		String data = new String();

		// Kilobytes are whole bytes divided by 1024, for example 204800 bytes gives 200.0.
		float sendKbps = mSendBytesTotal / 1024;
		float recvKbps = mRecvBytesTotal / 1024;

		String pattern = "分辨率:" + mResolutionInfo + "\n";
		
		 pattern += "美颜:" + mBeatuty +" 美白:"+ mWithe+ " \n";
		pattern += "视频编码率：" + mEncodeFrameRateVideo + "Fr/s" + "\n";
		pattern += "音频编码率：" + mEncodeFrameRateVoice + "Fr/s" + "\n";
		pattern += "帧率:" + mCurFrameRate + "\n";
		pattern += "硬件编码:" + mHardwareEncode + "\n";
		pattern += "发送包数:" + mSendNetPackNumber + "|" + mRecvFromNetPackNumber
				+ "\n";
		pattern += "发送字节数:" + sendKbps + "|" + recvKbps + " K/s " + "\n";
		pattern += "音视频时间戳:" + mVideoTimestamp + "|" + mAudioTimestamp + "\n";

		pattern += "直播时间:";
		// Live time in whole seconds. For example, a start of 10000 ms and an end of 75500 ms
		// gives 65. Until markEndStartLiveTime runs, the end is 0 and the result is negative.
		long endtime = mEndLiveTime - mStartLiveTime;
		pattern += endtime / 1000L;

		data += pattern;

		
		// Only the per-period counters and timestamps are reset. mLastFrameRate, the encoder
		// settings, the resolution and the beauty values keep their values.
		mCurFrameRate = 0;

		mSendNetPackNumber = 0;
		mRecvFromNetPackNumber = 0;
		mSendBytesTotal = 0;
		mRecvBytesTotal = 0;
		mVideoTimestamp=0;
		mAudioTimestamp=0;
		return data;
	}

	/**
	 * Hands the frames counted since the previous tick to the weak-frame handler and restarts the
	 * count. For example, 15 frames during a one-second tick passes 15.
	 */
	public void markStatistics() {
		mWeakFrameHandle.markWeakFrameRate(mLastFrameRate);
		mLastFrameRate = 0;
	}
	
	/**
	 * The end time is stamped before report runs, and both events are cleaned only after it.
	 */
	public void stop() {
 
	 
		markEndStartLiveTime();
 
		report();
		mRTTEvent.cleanup();
		mWeakFrameHandle.cleanup();
	}
	// 发起报道  最终报道
	   public void report(){
		// 发送截止时的周期的统计数据
		long liveClickTime = Long.parseLong(SystemDictionary.instance().load("mobile_upload_video_livebuttonpress_time"));
		if(mWeakFrameHandle!=null)
		{
			long dtime = mWeakFrameHandle.getBeginTimes();
			long dEndTime = mWeakFrameHandle.getEndTimes();
			// Returns before the cleanup when the handler lacks a positive begin or end time, so
			// an unfinished weak-frame period is not cleared here.
			if(dtime <= 0 || dEndTime<=0) {
				return ;
			}
			
			
		}
	 
		// 卡顿统计数据
		mWeakFrameHandle.cleanup();
		
	   }

}
