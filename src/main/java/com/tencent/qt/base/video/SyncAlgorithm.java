/*
 * Thin JNI bridge to the nowsync native library: each public method forwards its arguments to a
 * matching private native method and returns that method's int result unchanged. The video, audio
 * and log listener objects are handed to native code, which can then call back into Java. The
 * library is loaded once, when the class initializes.
 */
package com.tencent.qt.base.video;

import com.tencent.qt.base.common.AudioSink;
import com.tencent.qt.base.common.LogSink;
import com.tencent.qt.base.common.VideoSink;
import com.tencent.qt.base.common.avinfo;
import com.tencent.qt.base.common.avinterData;

/*
算法控制组件
 */
public class SyncAlgorithm {

	/**
	 * Constructing the object does no native work; native setup happens only through Create.
	 */
	public SyncAlgorithm() {
	}
	
	public int setOnVideosyncAlgorithmListener(VideoSink videoSync) {
		return native_setOnVideosyncAlgorithmListener(videoSync);
	}

	public int setOnAudiosyncAlgorithmListener(AudioSink audioSync) {
		return native_setOnAudiosyncAlgorithmListener(audioSync);
	}
	
	public int setOnLogListener(LogSink logsink) {
		return native_setOnLogListener(logsink);
	}

	public int InitVideo(long frameIndex) {
		return native_InitVideo(frameIndex);
	}

	public int ClearVideo() {
		return native_ClearVideo();
	}

	public int InitAudio(long frameIndex) {
		return native_InitAudio(frameIndex);
	}

	public int ClearAudio() {
		return native_ClearAudio();
	}

	public int AnchorPause() {
		return native_AnchorPause();
	}

	public int ShowNextFrame(long frameIndex, long pts) {
		return native_ShowNextFrame(frameIndex, pts);
	}

	public int OnVideoDataCome(boolean keyFrame, long frameIndex, long dts,
			boolean intercept) {
		return native_OnVideoDataCome(keyFrame, frameIndex, dts, intercept);
	}

	/**
	 * Audio details cross as ints, so the timestamp is limited to the int range, unlike the long
	 * frame indexes and timestamps used on the video side.
	 */
	public int OnAudioCallBack(int timeStamp, int durationMs, int sampleRate,
			int channel, int bitsPerSecond) {
		return native_OnAudioCallBack(timeStamp, durationMs, sampleRate,
				channel, bitsPerSecond);
	}
	
	public int SyncTimer(boolean sync) {
		return native_SyncTimer(sync);
	}
	
	public int Create() {
		// An Exception thrown during native creation is printed and turned into a return value of
		// 0 instead of propagating to the caller.
		try {
			return native_create();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int Release() {
		return native_release();
	}
	
	/**
	 * Both getters pass a caller-owned object to native code rather than returning a new one; the
	 * int is only the native result.
	 */
	public int getAVSyncData(avinterData avinterData) {
		return native_getAVSyncData(avinterData);
	}
	
	public int getAVInfo(avinfo avinfo) {
		return native_getAVInfo(avinfo);
	}

	private native int native_setOnLogListener(LogSink logsink);
	
	private native int native_setOnVideosyncAlgorithmListener(
			VideoSink videoSync);

	private native int native_setOnAudiosyncAlgorithmListener(AudioSink audioSync);
	
	private native int native_InitVideo(long frameIndex);
	
	private native int native_ClearVideo();
	
	private native int native_InitAudio(long frameIndex);
	
	private native int native_ClearAudio();
	
	private native int native_AnchorPause();
	
	private native int native_ShowNextFrame(long frameIndex, long pts);
	
	private native int native_OnVideoDataCome(boolean keyFrame,
			long frameIndex, long dts, boolean intercept);
	
	private native int native_OnAudioCallBack(int timeStamp, int durationMs,
			int sampleRate, int channel, int bitsPerSecond);
	
	private native int native_SyncTimer(boolean sync);

	private native int native_create();

	private native int native_release();
	
	private native int native_getAVSyncData(avinterData avinterData);
	
	private native int native_getAVInfo(avinfo avinfo);

	static {
		// Runs during class initialization, so it comes before any native method here can be
		// invoked; an Exception caught here is printed to stderr and class setup continues.
		try {
			System.loadLibrary("nowsync");
		} catch (Exception ule) {
			System.err
					.println("native code library failed to load nowsync.\n"
							+ ule);
		}
	}
}
