/*
 * Links the native jitter buffer and a sync algorithm to the audio and video players. init
 * registers this object as the native jitter callback and installs log, audio and video sinks on
 * the algorithm. Through these sinks the algorithm drives each player's play, buffer, clear and
 * speed calls and reads their timestamps. init also starts one worker thread that polls a shared
 * status value, which start, stop and relase change: while running, the thread ticks the algorithm
 * about every 25 ms; on a change it raises start or exit events; otherwise it waits on a signal
 * lock. Connection callbacks clear and reinitialize the algorithm's audio or video side.
 */
package com.tencent.qt.base.voice;

import android.os.Handler;

import com.qq.qtx.jni.NativeMethodJNI;
import com.tencent.qt.base.util.LogFacade;
import com.tencent.qt.base.util.Subscriber;
import com.tencent.qt.base.util.SubscriberRegistry;
import com.tencent.qt.base.common.AudioSink;
import com.tencent.qt.base.common.AudioTimeSource;
import com.tencent.qt.base.common.AVInfoListeners;
import com.tencent.qt.base.common.LogSink;
import com.tencent.qt.base.common.PlayerControl;
import com.tencent.qt.base.common.SignalLock;
import com.tencent.qt.base.common.ThreadListener;
import com.tencent.qt.base.common.VideoReceiveListener;
import com.tencent.qt.base.common.VideoSink;
import com.tencent.qt.base.common.VideoTimeSource;
import com.tencent.qt.base.common.avinfo;
import com.tencent.qt.base.common.avinterData;
import com.tencent.qt.base.video.SyncAlgorithm;
import com.tencent.qt.base.video.VideoDefines;
import com.tencent.qt.base.video.VideoFrame;
import com.tencent.qt.base.video.VideoMetaData;

/**
 * audio and video sync control.
 *
 */
public class SyncControl implements Subscriber
,VideoReceiveListener {
	private String strName = "AVTrace|SyncControl";
	private PlayerControl videoSyncControlEvent = null;
	private PlayerControl voiceSyncControlEvent = null;
	private AudioTimeSource voiceDataDepende = null;
	private VideoTimeSource videoDataDepende = null;

	private Runnable AVSyncRunable = null;
	private SyncAlgorithm avSyncAlgorithm = new SyncAlgorithm();
	private Thread avSyncThread = null;

	//sync thread status
	private volatile int mSyncThreadStatus = -1;
	/**
	 * Parks the worker while it is not running; changestatus signals it so that the loop rereads
	 * the status.
	 */
	private SignalLock mLockObj = new SignalLock();// signal lock

	/**
	 * Each report resets and refills these same objects, so a listener that keeps a reference sees
	 * later values.
	 */
	private avinterData mavInterData = new avinterData();
	private avinfo mAVInfo = new avinfo();

	private ThreadListener mThreadWorkStatus = null;
	/**
	 * Written by changestatus on the caller's thread and read and cleared by the worker; it is
	 * volatile so each side sees the other's writes.
	 */
	private volatile boolean mRunstateChanged = false;

	private AVInfoListeners.VideoAudioSyncDataListener dataReportInterEvent = null;
	private AVInfoListeners.VideoAudioInfoListener dataReportInfoEvent = null;
	private Handler mShowAVInfoThreadHandler = null;

	@Override
	public void subscribe()
	{
		// Invoked through SubscriberRegistry, which start joins and stop leaves.
		getAVInfo();
	}

	private void getAVInfo() {

		if(avSyncAlgorithm != null)
		{
			// Reset before each fill, so the snapshot starts from cleared values.
			mAVInfo.reset();
			avSyncAlgorithm.getAVInfo(mAVInfo);
		}

		if(dataReportInfoEvent != null)
		{
			dataReportInfoEvent.onVideoAudioInfo(mAVInfo);
		}
	}
	
	/**
	 * get tag name of sync control.
	 * @return
	 * tag name.
	 */
	String getName()
	{
		return strName;
	}
	/**
	 * prepare sync control.
	 * @return
	 * true sucess or false failed
	 */
	private boolean prepareCallback() {
		LogFacade.verbose("AVTrace|NativeMethod", "SetJitterSinkCallback");
		// From this call on, native code calls onJitterSinkCallback on this object.
		NativeMethodJNI.SetJitterSinkCallback(this);
		LogFacade.verbose(getName(), "register jitter callback! handle=" + toString());
		return true;
	}

	private boolean prepareSyncRunable() {
		AVSyncRunable = new Runnable() {
			@Override
			public final void run()
			{ 
				try {
					// Status 3 from relase() ends this loop; otherwise only an exception does, such as
					// InterruptedException from the sleep; it is logged as a crash and the thread ends.
					for (;;) {
						// Status -1 means not yet started, 0 running, 1 paused, 2 stopped and 3
						// released. The non-running statuses raise any pending event and then
						// block on the lock, so the thread does no work until the next
						// changestatus.
						switch (mSyncThreadStatus) {
						case -1:
						case 1:
						case 2:
							if (isCanraiseEvent()) {
								raiseEvent(mSyncThreadStatus);
							}
							// After waking, the loop still sleeps 25 ms before it rereads the
							// status.
							mLockObj.await();
							break;
						case 0:
							if (isCanraiseEvent()) {
								raiseEvent(mSyncThreadStatus);
							}
							// One algorithm tick per pass; with the 25 ms sleep below, a tick runs
							// about every 25 ms plus the tick's own duration.
							avSyncAlgorithm.SyncTimer(false);
							break;
						case 3:
							return;
						}
						Thread.sleep(25);
					}
				} catch(Exception e){
					e.printStackTrace();
					LogFacade.error(getName(), "AVSync.Thread.crash.");
				}				
			}
		};

		// The thread starts in status -1 with no change pending, so it goes straight to waiting on
		// the lock.
		KeepSyncThreadAlive();
		LogFacade.verbose(getName(), "AVSync.Thread.start.ThreadID= " + avSyncThread.getId());
		return true;
	}

	private boolean prepareSyncStatusChangedEvent() {
		this.mThreadWorkStatus = new ThreadListener() {

			@Override
			public void onThreadStart() {
				LogFacade.verbose(getName(), "prepareSyncStatusChangedEvent.onThreadStart.");
			}

			@Override
			public void onThreadPause() {
			}

			@Override
			public void onThreadExit() {
				// On stop, the algorithm drops its buffered audio and video, and its sync
				// statistics are then collected for the data report listener.
				if(avSyncAlgorithm != null)
				{
					avSyncAlgorithm.ClearAudio();
					avSyncAlgorithm.ClearVideo();
					avSyncAlgorithm.getAVSyncData(mavInterData);
				}
				
				if(dataReportInterEvent != null)
				{
					dataReportInterEvent.onVideoAudioSyncData(mavInterData);
				}
				LogFacade.verbose(getName(), "prepareSyncStatusChangedEvent.onThreadExit.");
			}
		};

		return true;
	}
	
	private boolean prepareAudioSyncEvent(){
		
		// The algorithm calls these to drive the voice player. When no player or time source is
		// set, each call does nothing and the time queries return 0.
		avSyncAlgorithm.setOnAudiosyncAlgorithmListener(new AudioSink() {		
			@Override
			public void playAudio() {
				if (voiceSyncControlEvent != null) 
				{
					voiceSyncControlEvent.onPlay();
				}
			}
			@Override
			public void BufferAudio() {
				if (voiceSyncControlEvent != null) 
				{
					voiceSyncControlEvent.onBuffer();
				}
			}
			@Override
			public void setClearAudioData(long time) {
				if (voiceSyncControlEvent != null) 
				{
					voiceSyncControlEvent.onClear(time);
				}
			}

			//get audio data is played first stamp
			@Override
			public int GetAudioBufferFirstTime() {
				int temp = 0;
				if(voiceDataDepende != null)
				{
					temp = voiceDataDepende.GetAudioBufferFirstTime();
				}
				return temp;
			}
			//get audio data is played current time stamp
			@Override
			public int GetAudioPlayingTime() {
				int temp = 0;
				if(voiceDataDepende != null)
				{
					temp = voiceDataDepende.GetAudioPlayingTime();
				}
				return temp;
			}
		});
		
		LogFacade.verbose(getName(), "register.voice.audiosink!");
		return true;
	}

	private void changestatus(int newstatus) {
		if (mSyncThreadStatus != newstatus) {
			// The flag is set before the signal so that the woken loop raises the transition
			// event. Passing the current status again changes nothing and raises no event.
			mRunstateChanged = true;
			mLockObj.signal();
			mSyncThreadStatus = newstatus;
		}
	}

	private boolean isCanraiseEvent() {
		return mRunstateChanged;
	}

	private void raiseEvent(int status) {
		switch (status) {
		case 0:
			// The flag is cleared only when a status listener exists, so without one the event
			// stays pending and is checked again on each pass.
			if (mThreadWorkStatus != null) {
				mRunstateChanged = false;
				mThreadWorkStatus.onThreadStart();
			}
			break;
		case 1:
			if (mThreadWorkStatus != null) {
				mRunstateChanged = false;
				mThreadWorkStatus.onThreadPause();
			}
			break;
		case 2:
			if (mThreadWorkStatus != null) {
				mRunstateChanged = false;
				mThreadWorkStatus.onThreadExit();
			}
			break;
		}
	}
	
	private boolean prepareVideoSyncEvent(){
		
		// Video counterpart of the audio sink: playback control goes to the video player,
		// timestamps come from the video time source, and 0 is returned when either is missing.
		avSyncAlgorithm.setOnVideosyncAlgorithmListener(new VideoSink() {
			@Override
			public void playVideo() {	
				if (videoSyncControlEvent != null) 
				{
					videoSyncControlEvent.onPlay();				
				}
			}
			
			@Override
			public void BufferVideo() {
				if (videoSyncControlEvent != null) {
					videoSyncControlEvent.onBuffer();
				}	
			}
			
			@Override
			public int setClearVideoData(long time) {
				int re = 0;			
				if (videoSyncControlEvent != null) 
				{
					// The player's clear result is passed back to the algorithm.
					re = videoSyncControlEvent.onClear(time);
				}
				return re;
			}

			@Override
			public void SetSpeed(float rate) {
				if (videoSyncControlEvent != null) {
					videoSyncControlEvent.onSpeed(rate);
				}
			}

			@Override
			public void ShowAnchorPauseView(){
			}

			@Override
			public void StartBuffingVideo() {

				LogFacade.info(strName,"收到数据，开始缓冲。。。");
			}

			//get video data is played first stamp
			@Override
			public int getVideoBufferFirstTS() {
				int temp = 0;
				if(videoDataDepende != null)
				{
					temp = videoDataDepende.getVideoBufferFirstTS();				
				}
				return temp;
			}
			
			//get video data is played current time stamp
			@Override
			public int getCurrentFrameTime() {
				int temp = 0;
				if(videoDataDepende != null)
				{
					temp = videoDataDepende.getCurrentFrameTime();				
				}
				return temp;
			}
		});
		
		LogFacade.verbose(getName(), "register.video.videosink!");
		return true;
	}
	
	private boolean prepareLogEvent(){
		
		avSyncAlgorithm.setOnLogListener(new LogSink() {		
			@Override
			public void Synclog(String logstr) {
				LogFacade.info(getName(), logstr);
			}
		});
		
		LogFacade.verbose(getName(), "register.jitter.Logsink!");
		return true;
	}

	/**
	 * set video time stamp sync listener.
	 * @param listener
	 * listener of video.
	 */
	public void setOnVideoSyncListener(PlayerControl listener) 
	{
		// The field is assigned before logging, but the log line calls toString, so a null
		// argument is stored and then throws NullPointerException; the setters below behave the
		// same way.
		this.videoSyncControlEvent = listener;
		LogFacade.verbose(getName(), "setOnVideoSyncListener!" + listener.toString());
	}


	/**
	 * set voice time stamp sync listener
	 * @param listener
	 * voice sync control 
	 */
	public void setOnVoiceSyncListener(PlayerControl listener)
	{
		this.voiceSyncControlEvent = listener;
		LogFacade.verbose(getName(), "setOnVoiceSyncListener!" + listener.toString());
	}

	public void setOnVideoAudioSyncOfDataReportListener(AVInfoListeners.VideoAudioSyncDataListener listener)
	{
		this.dataReportInterEvent = listener;
		LogFacade.verbose(getName(), "setOnVideoAudioSyncOfDataReportListener!" + listener.toString());
	}

	public void setOnVideoAuioInfoListener(AVInfoListeners.VideoAudioInfoListener listener)
	{
		this.dataReportInfoEvent = listener;
		LogFacade.verbose(getName(), "setOnVideoAuioInfoListener!" + listener.toString());
	}

	/**
	 * set voice time stamp is depend on listener
	 * @param listener
	 * voice listener
	 */
	public void setOnVoiceSyncDataDependsListener(AudioTimeSource listener)
	{
		this.voiceDataDepende = listener;
		LogFacade.verbose(getName(), "setOnVoiceSyncDataDependsListener!" + listener.toString());
	}

	/**
	 * set video time stamp is compare depend on listener
	 * @param listener
	 * video listener
	 */
	public void setOnVideoSyncDataDependsListener(VideoTimeSource listener)
	{
		this.videoDataDepende = listener;
		LogFacade.verbose(getName(), "setOnVideoSyncDataDependsListener!" + listener.toString());
	}
	
	/**
	 * 同步线程数据回调事件处理
	 * @param nOP
	 * 操作
	 * @param wParam
	 * 参数1
	 * @param lParam
	 * 参数2
	 * @return
	 * result of the sync algorithm, 0 when it is missing
	 */
	public int onJitterSinkCallback(int nOP, int wParam, int lParam, int dwParam, int dwFrameSize)
	{
		// Called from native code once prepareCallback has registered this object; the five
		// arguments are passed through unchanged.
		int t = 0;
		if (avSyncAlgorithm != null)
		{
			t = avSyncAlgorithm.OnAudioCallBack(nOP, wParam, lParam, dwParam, dwFrameSize);
		}
		
		return t;
	}

	public void onBackgroundSwitch(){
		
		LogFacade.verbose(getName(), "onBackgroundSwitch");
	}

	public void onFrontgroundSwitch(){
		
		LogFacade.verbose(getName(), "onFrontgroundSwitch");
	}

	public void onVideoDisconnected() 
	{
	}

	public void onVideoConnected(long uin,String sessionId, long startTime)
	{
		if(avSyncAlgorithm != null)
		{
			// Clearing before InitVideo drops what was buffered for the previous session before
			// the new uin is set up.
			avSyncAlgorithm.ClearVideo();
			LogFacade.verbose(getName(), "avsync.onVideoConnected.ClearVideo");
			avSyncAlgorithm.InitVideo(uin);
			LogFacade.verbose(getName(), "avsync.onVideoConnected.InitVideo.uin " + uin);
		}
	}

	@Override
	public void onFrameExracted(VideoFrame frame)
	{
		if(avSyncAlgorithm == null)
		{
			return;
		}
		
		// Only key frames set the last flag of OnVideoDataCome; the first argument is always
		// false.
		if(frame.type == VideoDefines.FRAME_TYPE_KEY)
		{
			avSyncAlgorithm.OnVideoDataCome(false, frame.timestamp,frame.seq, true);
			return;
		}
		avSyncAlgorithm.OnVideoDataCome(false, frame.timestamp,frame.seq, false);
	}

	@Override
	public void onMetaExtracted(VideoMetaData meta)
	{
	}

	public void onVoiceDisconnected()
	{
	}

	public void onVoiceConnected(long uin,String sessionId, long startTime)
	{
		if(avSyncAlgorithm != null)
		{
			// Same clear-then-init order as the video side, applied to audio.
			avSyncAlgorithm.ClearAudio();
			LogFacade.verbose(getName(), "avsync.onVoiceConnected.ClearAudio");
			avSyncAlgorithm.InitAudio(uin);
			LogFacade.verbose(getName(), "avsync.onVoiceConnected.InitAudio.uin " + uin);
		}
	}

	public void onShowNextFrame(long bandwidth,long timelen)
	{
		if(avSyncAlgorithm != null)
		{
			// Passes the bandwidth and time length straight through to the algorithm.
			avSyncAlgorithm.ShowNextFrame(bandwidth,timelen);
		}
	}
	
	private void KeepSyncThreadAlive() 	  
	{
		if(avSyncThread != null)        
		{
			avSyncThread.isAlive();	   
		}
		// A thread is created only while the field is null. start after init therefore reuses the
		// thread that init started, and only after relase nulls the field can a later call create
		// a new one.
		if (avSyncThread == null ) 
		{
			avSyncThread = new Thread(AVSyncRunable);
			avSyncThread.setName("avSyncRunable");
			avSyncThread.start();
			LogFacade.verbose(getName(), "avSyncThread.create.in");
		}
	}

	/**
	 * start sync control when player start playing.
	 */
	public void start()
	{
		// Registers for AV info reports, ensures the thread exists, then sets status 0, which
		// wakes the worker to raise the start event and begin ticking.
		SubscriberRegistry.addSubscriber(this);
		KeepSyncThreadAlive();
		changestatus(0);
		LogFacade.debug(getName(), "avsync.start.");
	}
	
	/**
	 * stop sync control when player stop playing.
	 */
	public void stop()
	{
		// Status 2 wakes the worker once to raise the exit event, which flushes the algorithm's
		// buffers and reports sync data; the worker then waits again.
		SubscriberRegistry.removeSubscriber(this);
		changestatus(2);
		LogFacade.debug(getName(), "avsync.stop.");
	}
	
	/**
	 * initialize sync control.
	 */
	public void init()
	{	
		// Each prepare step returns true, so all six run in this order. The sinks are installed
		// after the thread starts, but the thread only waits until start is called.
		if(!prepareLogEvent())
		{
			return;
		}
		
		if(!prepareCallback())
		{
			return;
		}		
		
		if(!prepareSyncStatusChangedEvent())
		{
			return;
		}
		
		if(!prepareSyncRunable())
		{
			return;
		}
		
		if(!prepareAudioSyncEvent())
		{
			return;
		}
		
		if(!prepareVideoSyncEvent())
		{
			return;
		}

		LogFacade.debug(getName(), "init.call.in.");
	}
	
	/**
	 * release sync control.
	 */
	public void relase()
	{
		// The sync thread is ended before the algorithm is released.
		if (avSyncThread != null) {
			// An interrupt would be swallowed by SignalLock.await; status 3 ends the loop.
			changestatus(3);
			try {
				avSyncThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			avSyncThread = null;
		}
		// Runs even when init never created a thread, since the algorithm itself exists from
		// construction.
		avSyncAlgorithm.Release();	
		LogFacade.debug(getName(), "release.call.in.");
	}

	public SyncControl()
	{
		// Created once per instance here and released by relase.
		avSyncAlgorithm.Create();
	}
}
